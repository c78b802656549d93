/*
 * Base for painters that draw an Eulumdat2 data set onto a Graphics2D with colours from a
 * DiagramColorFontSizeSupplier. prepareDiagram paints a square background and frame, stores the
 * plot side length in size and clips to the plot area, so it belongs before any plotting inside
 * awtPaint.
 */
package com.zenbenex.eulumdat.tools.editors.graph;

import com.zenbenex.chart.DiagramColorFontSizeSupplier;
import com.zenbenex.data.Eulumdat2;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public abstract class AbstractDiagrammer {

    protected static final int INSET = 40;

    protected DiagramColorFontSizeSupplier dcfs;
    protected int size;
    protected final Eulumdat2 eulumdat;

    public AbstractDiagrammer(Eulumdat2 eulumdat, DiagramColorFontSizeSupplier dcfs) {
        this.eulumdat = eulumdat;
        this.dcfs = dcfs;
    }

    public abstract void awtPaint(Graphics2D g2d, int width, int height);

    protected void prepareDiagram(Graphics2D g2d, int width, int height) {
        // Draw background and frame
        size = Math.min(height, width) - INSET;
        g2d.setColor(dcfs.getBackGroundColor());
        g2d.fillRect(0, 0, size + INSET, size + INSET);
        g2d.setColor(dcfs.getFrameColor());
        g2d.drawRect(0, 0, size + INSET - 1, size + INSET - 1);
        g2d.setColor(dcfs.getFrameColor());
        g2d.setStroke(new BasicStroke(1));
        // For a 600 by 500 area, size is 460, the background covers 500 by 500 and the plot frame
        // and clip run from 19 to 480.
        g2d.drawRect(19, 19, size + 1, size + 1);

        // clip on the plotting area
        g2d.clipRect(19, 19, size + 1, size + 1);
    }

}
