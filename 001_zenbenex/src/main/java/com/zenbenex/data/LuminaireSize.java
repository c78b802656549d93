/*
 * Holds a luminaire's luminous width, length and height in millimetres together with the shape
 * label they were read as. Every field can be changed through its setter, and neither the
 * constructor nor the setters check anything, so zero, negative or null values are stored exactly
 * as given.
 */
package com.zenbenex.data;

/**
 * Luminous width, length and height in mm, and the shape label (IesShapeLabels) they were read as.
 */
public final class LuminaireSize {
    private double width;
    private double length;
    private double height;
    /**
     * Label as passed in; it can be null, because nothing here replaces or checks it.
     */
    private String shape;

    public LuminaireSize(final double width, final double length, final double height, final String shape) {
        this.width = width;
        this.length = length;
        this.height = height;
        this.shape = shape;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(final double width) {
        this.width = width;
    }

    public double getLength() {
        return this.length;
    }

    public void setLength(final double length) {
        this.length = length;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(final double height) {
        this.height = height;
    }

    public String getShape() {
        return this.shape;
    }

    public void setShape(final String shape) {
        this.shape = shape;
    }
}
