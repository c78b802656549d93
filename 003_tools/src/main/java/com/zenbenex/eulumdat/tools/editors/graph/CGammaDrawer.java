/*
 * Turns an Eulumdat2 intensity distribution into pixel polygons for a polar C-gamma diagram. init
 * samples the intensity at every gamma angle in the C planes 0, 90, 180 and 270 degrees and
 * projects it to x with the sine and y with the cosine, while minmaxX and minmaxY widen the
 * tracked bounds. Each polygon joins one plane with its opposite plane reversed, and getScale and
 * getScaleStep derive the axis extent and grid step from those bounds. Coordinates are raw
 * intensities truncated to int, not yet scaled to pixels.
 */
package com.zenbenex.eulumdat.tools.editors.graph;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.IConstants;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.awt.Polygon;

public class CGammaDrawer {

    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    private int[] xPointsC0;
    private int[] xPointsC180;
    private int[] xPointsC270;
    private int[] xPointsC90;
    private int[] yPointsC0;
    private int[] yPointsC180;
    private int[] yPointsC270;
    private int[] yPointsC90;

    public CGammaDrawer(Eulumdat2 eulumdat) {
        super();
        init(eulumdat);
    }

    /**
     * Drops only the point arrays; the bounds and the values derived from them stay readable.
     */
    void dispose() {
        xPointsC0 = null;
        yPointsC0 = null;
        xPointsC90 = null;
        yPointsC90 = null;
        xPointsC180 = null;
        yPointsC180 = null;
        xPointsC270 = null;
        yPointsC270 = null;
    }

    public Polygon getC0C180Polygon() {
        // Points of C0 run in gamma order and C180 is appended backwards, so the outline goes out
        // along one half and returns along the other, closing the shape.
        int[] xp = PhotometricJava2dDiagram.append(xPointsC0, PhotometricJava2dDiagram.reversed(xPointsC180));
        int[] yp = PhotometricJava2dDiagram.append(yPointsC0, PhotometricJava2dDiagram.reversed(yPointsC180));
        return new Polygon(xp, yp, xp.length);
    }

    public Polygon getC90C270Polygon() {
        int[] xp = PhotometricJava2dDiagram.append(xPointsC90, PhotometricJava2dDiagram.reversed(xPointsC270));
        int[] yp = PhotometricJava2dDiagram.append(yPointsC90, PhotometricJava2dDiagram.reversed(yPointsC270));
        return new Polygon(xp, yp, xp.length);
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }
    
    /**
     * Returns the larger extent; the bounds start at 0, so the range always contains the origin.
     */
    public double getScale() {
        double w = getScaleX();
        double h = getScaleY();
        return w > h ? w : h;
    }
    
    /**
     * Multiplies by 2, 2 and 2.5 in turn until the scale spans at most 8 steps; from a start of 1
     * and a scale of 100 it tries 2, 4, 10 and returns 20.
     */
    public double getScaleStep(double scaleStart) {
        // step through 1, 2, 5, 10, ... multiples until at most 8 steps remain
        double newScale = scaleStart;
        while (getScale() / newScale > 8.0) {
            newScale *= 2.0;
            if (!(getScale() / newScale > 8.0))
                return newScale;
            newScale *= 2.0;
            if (!(getScale() / newScale > 8.0))
                return newScale;
            newScale *= 2.5;
        }
        return newScale;
    }

    public double getScaleX() {
        return maxX - minX;
    }

    public double getScaleY() {
        return maxY - minY;
    }

    private void init(Eulumdat2 eulumdat) {
        xPointsC0 = new int[eulumdat.getNg()];
        yPointsC0 = new int[eulumdat.getNg()];
        xPointsC90 = new int[eulumdat.getNg()];
        yPointsC90 = new int[eulumdat.getNg()];
        xPointsC180 = new int[eulumdat.getNg()];
        yPointsC180 = new int[eulumdat.getNg()];
        xPointsC270 = new int[eulumdat.getNg()];
        yPointsC270 = new int[eulumdat.getNg()];

        for (int i = 0; i < xPointsC0.length; i++) {
            try {
                // Gamma is converted to radians before use; if a lookup throws, the error is
                // logged and the untouched coordinates of that index stay 0, the origin.
                double gamma = eulumdat.getAngleGamma(i) * IConstants.DTOR;
                
                // C0
                double intensity = eulumdat.getIntensity(0, gamma);
                // C0 and C90 take negative x and their opposite planes positive x; for example
                // gamma 90 degrees with intensity 200 gives x -200 and y about 0.
                xPointsC0[i] = minmaxX(-intensity * Math.sin(gamma));
                yPointsC0[i] = minmaxY(intensity * Math.cos(gamma));
                
                // C180
                intensity = eulumdat.getIntensity(Math.PI, gamma);
                xPointsC180[i] = minmaxX(intensity * Math.sin(gamma));
                yPointsC180[i] = minmaxY(intensity * Math.cos(gamma));
                
                // C90
                intensity = eulumdat.getIntensity(Math.PI / 2.0, gamma);
                xPointsC90[i] = minmaxX(-intensity * Math.sin(gamma));
                yPointsC90[i] = minmaxY(intensity * Math.cos(gamma));
                
                // C270
                intensity = eulumdat.getIntensity(Math.PI * 3.0 / 2.0, gamma);
                xPointsC270[i] = minmaxX(intensity * Math.sin(gamma));
                yPointsC270[i] = minmaxY(intensity * Math.cos(gamma));
            } catch (IllegalArgumentException e) {
                Logger.logError("Ilegal arguments drawing CGamma", e);
            }
        }
    }

    /**
     * Records the exact value in the bounds but returns it truncated toward zero, so -12.7 stores
     * minX -12.7 and yields -12.
     */
    private int minmaxX(double i) {
        if (i < minX)
            minX = i;
        if (i > maxX)
            maxX = i;
        return (int) i;
    }

    private int minmaxY(double i) {
        if (i < minY)
            minY = i;
        if (i > maxY)
            maxY = i;
        return (int) i;
    }
}
