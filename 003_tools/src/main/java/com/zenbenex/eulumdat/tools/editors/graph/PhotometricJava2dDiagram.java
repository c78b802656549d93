package com.zenbenex.eulumdat.tools.editors.graph;

import com.zenbenex.chart.DiagramColorFontSizeSupplier;
import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.IntensityCalculator;
import com.zenbenex.data.Symmetry;
import com.zenbenex.data.ThreePoints;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.util.NumberOutput;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.widgets.Composite;

/**
 * Draws photometric diagrams (C-gamma, half intensity cone and emergency
 * spacing) with Java2D.
 */
public class PhotometricJava2dDiagram extends AbstractJava2DDiagram implements DiagramColorFontSizeSupplier {
    // diagram sizes
    private static final int INSET = 40;

    // Colors
    /**
     * Colors
     */
    private Color backGroundColor = Color.WHITE;

    private Color textColor = Color.DARK_GRAY;

    private Color emergencyColor = new Color(0.2f, 1.0f, 0.2f, 1);

    private Color planeC0C180Color = new Color(1.0f, 1.0f, 0, 0.5f);

    private Color planeC90C270Color = new Color(0.2f, 0.2f, 1.0f, 0.5f);

    private Color axisColor = Color.DARK_GRAY;

    private Color frameColor = Color.BLACK;

    // font

    private String fontName = "Arial";

    private int size = 0;

    /**
     * Values accepted by setDiagramSelected.
     */
    private static final int CGAMMADIAGRAM = 0;

    private static final int HALF_INTENSITY_CONE5 = 1;

    private static final int HALF_INTENSITY_CONE10 = 2;

    private static final int EMERGENCY = 3;

    private static final double ONELUX = 1.0;

    private static final double HALFLUX = 0.5;

    /**
     * Tolerance in lux at which the spacing search stops.
     */
    private static final double TINY = 0.001;

    /**
     * Number of calculation points for emergency spacing curve (including start
     * and end point!)
     */
    private static final int EMERGENCYPOINTS = 25;

    private static final double SMALLESTSTEP = 0.00001;

    private static final double MAXRADIUS = 10.0;// Illumination Plane radius in m

    /**
     * Start value passed to the scale step calculation of the C-gamma diagram.
     */
    private static final double SCALE_START = 50.0;

    private int diagramSelected;

    private int lampSelected;

    private Eulumdat2 eulumdat;

    /**
     * Selects which diagram is drawn.
     *
     * @param diagram
     */
    public final void setDiagramSelected(final int diagram) {
        diagramSelected = diagram;
    }

    public PhotometricJava2dDiagram(final Composite parentComposite, final int style) {
        super(parentComposite, style);
    }

    @Override
    public void awtPaint(final Graphics2D g2d, final int width, final int height) {
        String s = null;

        // set anti aliasing
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // prepareDiagram must run first because it sets size and the clip that every diagram uses.
        // The draw methods change the transform without restoring it.
        prepareDiagram(g2d, width, height);

        switch (diagramSelected) {
            case CGAMMADIAGRAM:
                drawCGamma(g2d, eulumdat);
                break;
            case HALF_INTENSITY_CONE5:
                drawHalfIntensityCone(g2d, eulumdat, 1);
                break;
            case HALF_INTENSITY_CONE10:
                drawHalfIntensityCone(g2d, eulumdat, 2);
                break;
            case EMERGENCY:
                drawEmergency(g2d, eulumdat);
                break;
            // Any value other than 0 to 3 draws the placeholder.
            default:
                s = "Not Yet Implemented ";
                drawDummy(g2d, s);
                break;
        }
    }

    /**
     * draw the emergency diagram
     *
     * @param g2d graphic device
     * @param eu  eulumdat data
     */
    private void drawEmergency(final Graphics2D g2d, final Eulumdat2 eu) {

        // Axis
        g2d.translate(20, 20);
        // Five grid lines at 1/10, 3/10, ... 9/10 of size carry the labels 0, 1.5, 3.0, 4.5 and
        // 6.0 m.
        int x1 = size / 10;
        int mark = x1 / 6;
        int x2 = 9 * size / 10;
        for (int i = 0; i < 5; i++) {
            int dx = size * (1 + 2 * i) / 10;
            g2d.setColor(axisColor);
            g2d.drawLine(x1 - mark, dx, x2, dx);
            g2d.drawLine(dx, x1 - mark, dx, x2);
            g2d.setColor(textColor);
            g2d.setFont(new Font(fontName, Font.PLAIN, size / 30));
            centerString(g2d, NumberOutput.digits(i * 1.5, 1), dx, 0.5f * x1, false);
            centerString(g2d, NumberOutput.digits(i * 1.5, 1), 0.5f * x1, dx, false);
        }

        g2d.setColor(emergencyColor);
        g2d.clipRect(1 + size / 10, 1 + size / 10, 8 * size / 10, 8 * size / 10);
        g2d.translate(size / 10, size / 10);
        // Pixels per metre matching the grid: (size / 5) / 1.5 = 2 * size / 15. size = 600 gives
        // 80 px/m, and the 8/10 clip spans exactly 6 m. After this the user units are metres, with
        // the origin on the 0 m grid lines.
        double t = 2 * size / 15.0;
        g2d.scale(t, t);
        // Stroke widths and dash lengths are divided by t so they stay 1.5 and 8 pixels after
        // scaling.
        g2d.setStroke(new BasicStroke((float) (1.5 / t)));
        // A solid curve marks 1 lux and the dashed one 0.5 lux.
        drawEmergencySpacingCurve(g2d, eu, ONELUX);

        g2d.setStroke(new BasicStroke((float) (1.5 / t), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0, new float[] {
                (float) (8.0 / t), (float) (8.0 / t) }, 0));
        drawEmergencySpacingCurve(g2d, eu, HALFLUX);

    }

    /**
     * draw Emergency Curve
     *
     * @param g2d      graphic device
     * @param eu       EULUMDAT data
     * @param treshold illuminance threshold in lux
     */
    private void drawEmergencySpacingCurve(final Graphics2D g2d, final Eulumdat2 eu, final double treshold) {
        double gamma;
        double[] heights = new double[EMERGENCYPOINTS];
        double[] spacings = new double[EMERGENCYPOINTS];

        GeneralPath curve = new GeneralPath();

        double step = MAXRADIUS / 20;
        double r;
        double lux;
        double cosgamma;
        double c = 0;
        int i = 0;
        // step over the heights
        for (double h = 0.0000001; h <= 6.1; h = h + 0.25) {
            // Searches outward for the radius where illuminance equals treshold. The step starts
            // at 0.5 m, and each crossing reverses it and halves it (0.5, -0.25, 0.125, ...), so r
            // closes in on the crossing like a bisection.
            for (r = 0; r <= MAXRADIUS; r = r + step) {
                gamma = Math.atan(r / h);
                // For r >= 0 and h > 0 atan already lies in [0, PI/2), so this leaves gamma
                // unchanged.
                gamma = normalizeAngleGamma(gamma);
                cosgamma = Math.cos(gamma);
                try {

                    // The spacing is written before any exit test, so the r at which the search
                    // ends is the value kept.
                    heights[i] = h;
                    spacings[i] = r;

                    // Stepping back has reached the axis, so even r <= 0 does not meet the
                    // threshold and the search for this height ends.
                    if (r <= 0 && step <= 0) {
                        step = MAXRADIUS / 20;
                        r = MAXRADIUS;
                        break;
                    }
                    // Point illuminance on the horizontal plane is E = I * klm * cos^3(gamma) /
                    // h^2, since the distance is h / cos(gamma). Example: 200 cd/klm, 1 klm, h = 2
                    // m, r = 0 gives 200 / 4 = 50 lux. Only the C0 plane is sampled because c
                    // stays 0.
                    lux = eu.getIntensity(c, gamma) * eu.getLuminaireKiloLumen(lampSelected) * cosgamma * cosgamma
                            * cosgamma / (h * h);
                    // if change sign smaller step and start from 0
            if (step > 0 && lux < treshold || step < 0 && lux > treshold) {
                        step = -step / 2;
                    }
                    // if near enough to the threshold break
                    if (Math.abs(lux - treshold) < TINY || Math.abs(step) < SMALLESTSTEP) {
                        // Resetting the step to 0.5 m lets the next height start with a coarse
                        // search. Setting r has no effect after the break.
                        step = MAXRADIUS / 20;
                        r = MAXRADIUS;
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    Logger.logError("Illegal argument drawing Emergency Spacing", e);
                    break;
                }
            }
            i++;
        }

        // smooth the points with cubic bezier segments
        double[] cx = findCoefsOpen(spacings, EMERGENCYPOINTS - 1);
        double[] cy = findCoefsOpen(heights, EMERGENCYPOINTS - 1);
        for (i = 0; i < EMERGENCYPOINTS - 1; i++) {

            // i stops at EMERGENCYPOINTS - 2, so the modulo never wraps and nexti is always i + 1.
            int nexti = (i + 1) % EMERGENCYPOINTS;
            CubicCurve2D bezier = new CubicCurve2D.Double(spacings[i], heights[i], spacings[i] + cx[i], heights[i]
                    + cy[i], spacings[nexti] - cx[nexti], heights[nexti] - cy[nexti], spacings[nexti], heights[nexti]);
            // connect = true joins the segments into one stroke. x is spacing and y is height, so
            // height grows downward.
            curve.append(bezier, true);
        }

        g2d.setColor(emergencyColor);
        g2d.draw(curve);

    }

    /**
     * Maps an angle into the range [0, PI).
     *
     * @param a angle in radians
     * @return the normalized angle
     */
    public static double normalizeAngleGamma(final double a) {
        // Java's % keeps the dividend's sign, so negative results are shifted up by PI. For
        // example, -PI/4 becomes 3*PI/4 and 5*PI/4 becomes PI/4.
        double norm = a % Math.PI;
        if (norm < 0) {
            norm += Math.PI;
        }
        return norm;
    }

    /**
     * Bezier control offsets for an open curve through a[0..n] (n >= 2). Interior rows satisfy
     * c[i-1] + 4 c[i] + c[i+1] = a[i+1] - a[i-1], and the first row is c[0] + c[1] = b[0]. Returns
     * n + 1 values.
     */
    public static double[] findCoefsOpen(final double[] a, final int n)
    {
        // b coefs: brhs
        double[] b = new double[n + 1];
        // r coefs: rbase
        double[] r = new double[n + 1];
        // c coefs: results
        double[] c = new double[n + 1];
        // Compute rhs
        b[0] = 2.0 * (a[1] - a[0]) / 3.0;
        int i;
        for (i = 1; i < n; i++) {
            b[i] = a[i + 1] - a[i - 1];
        }
        b[n] = 2.0 * (a[n] - a[n - 1]) / 3.0;
        // Compute r by deleting from (E-A)^{-1} the
        // first column and last rows then flipping
        // rows two at a time
        r[n] = 1.0;
        r[n - 1] = 1.0;
        for (i = n - 2; i >= 0; i--) {
            r[i] = 4.0 * r[i + 1] - r[i + 2];
        }
        // row flip
        for (i = 1; i <= n; i += 2) {
            r[i] = -r[i];
        }
        // r = (n-1)th row of (E-A)^{-1}
        // Compute c_0 = r^tb
        c[0] = 0.0;
        for (i = n; i >= 0; i--) {
            c[0] += r[i] * b[i];
        }
        c[0] = c[0] / (r[0] + r[1]);
        // Compute remaining c_i
        c[1] = b[0] - c[0];
        for (i = 1; i < n; i++) {
            c[i + 1] = b[i] - 4.0 * c[i] - c[i - 1];
        }
        return c;
    }

    /**
     * Same as findCoefsOpen for a closed curve over a[0..n-1], where the first and last right-hand
     * sides wrap around. Returns n values.
     */
    public static double[] findCoefsClosed(final double[] a, final int n) {
        // b coefs: brhs
        double[] b = new double[n];
        // r coefs: rbase
        double[] r = new double[n];
        // c coefs: results
        double[] c = new double[n];
        // Compute rhs
        b[0] = a[1] - a[n - 1];
        int i;
        for (i = 1; i < n - 1; i++) {
            b[i] = a[i + 1] - a[i - 1];
        }
        b[n - 1] = a[0] - a[n - 2];

        // Compute r
        int m = n / 2;
        // r is mirrored about m = n / 2 and its seed depends on parity. n = 4 gives {7, -2, 1, -2}
        // with divisor 4*7 - 2 - 2 = 24. n = 5 gives {19, -5, 1, 1, -5} with divisor 66.
        r[m] = 1.0;
        r[m - 1] = (n & 1) != 0 ? 5 : 2; // check for n odd
        for (i = m - 2; i >= 0; i--) {
            r[i] = 4.0 * r[i + 1] - r[i + 2];
        }
        for (i = 1; i <= m; i += 2) {
            r[i] = -r[i];
        }
        for (i = m + 1; i < n; i++) {
            r[i] = r[n - i];
        }

        // Compute c_0 = r^tb
        // c[n-1 holds c~0]
        c[0] = 0.0;
        // The final loop stops at c[n-2], so for n >= 3 this dot product with b reversed is the
        // last offset returned.
        c[n - 1] = 0.0;
        for (i = n - 1; i >= 0; i--) {
            c[0] += r[i] * b[i];
            c[n - 1] += r[i] * b[n - 1 - i];
        }
        // divide c[0] by 4*r_0 + r_1 + r_(n-1)
        c[0] = c[0] / (4.0 * r[0] + r[1] + r[n - 1]);

        // same for c~0
        c[n - 1] = c[n - 1] / (4.0 * r[0] + r[1] + r[n - 1]);

        // Get c_1 using c[n-1] value
        c[1] = b[0] - 4.0 * c[0] - c[n - 1];

        // Compute remaining c_i values
        for (i = 1; i < (n - 2); i++) {
            c[i + 1] = b[i] - 4.0 * c[i] - c[i - 1];
        }
        return c;
    }

    /**
     * mult scales the table heights: 1 gives 1 to 5 m and 2 gives 2 to 10 m.
     */
    private void drawHalfIntensityCone(final Graphics2D g2d, final Eulumdat2 eu, final int mult) {
        g2d.translate(INSET / 2, INSET / 2);
        // The cone uses the mean of the half intensity angles at C = 0 and C = PI/2.
        double halfIangle = eu.getHalfIntensityAngle(0.0);
        double halfIangle2 = eu.getHalfIntensityAngle(Math.PI / 2);
        halfIangle = halfIangle + halfIangle2;
        halfIangle *= 0.5;

        double radiusFactor = Math.tan(halfIangle);
        // Clip to the diagram area
        g2d.setColor(planeC90C270Color);
        Shape clip = g2d.getClip();
        // This replaces prepareDiagram's clip with the cone frame, and the saved clip is restored
        // right after the fill.
        g2d.setClip(null);
        Rectangle f = new Rectangle(size / 12, size / 12, 10 * size / 12, 10 * size / 12);
        g2d.clip(f);
        Polygon p = new Polygon();
        double halfsize = 0.5 * size;
        // The apex sits at the centre and the base at 11/12 of size, so the depth is 5/12 of size
        // and the half-width is radiusFactor times that. Wider cones are cut by the clip.
        p.addPoint((int) halfsize, (int) halfsize);
        p.addPoint((int) (halfsize - radiusFactor * 5 * size / 12.0), 11 * size / 12);
        p.addPoint((int) (halfsize + radiusFactor * 5 * size / 12.0), 11 * size / 12);

        // Draw C0-C180 plane
        g2d.setColor(planeC0C180Color);
        g2d.fillPolygon(p);
        g2d.setClip(clip);
        g2d.setColor(textColor);

        g2d.setFont(new Font(fontName, Font.PLAIN, size / 26));

        for (int i = 0; i < 10; i++) {
            // Rows are a twelfth of size apart and row index 2 stays empty. Labels start at
            // size/10, diameters are centred at 5/10, and Emax is right-aligned at 9/10.
            int y = (int) ((2 + i) * (size / 12.0));
            int x = size / 10;
            int c = 5 * x;
            int r = 9 * x;
            switch (i) {
                case 0:
                    g2d.drawString("Cone Angle " + NumberOutput.digits(2 * 180 / Math.PI * halfIangle, 0) + "\u00b0", x,
                            y);
                    break;
                case 1:
                    g2d.drawString("Lamp flux " + NumberOutput.digits(eu.getLampSetRO(lampSelected).getTotalLumen(), 1)
                            + " lumen", x, y);
                    break;
                case 3:
                    g2d.drawString("h", x, y);
                    String es = "\u2205";
                    g2d.drawString(es, c - stringLength(g2d, es) / 2, y);
                    es = "Emax";
                    g2d.drawString(es, r - stringLength(g2d, es), y);
                    break;
                case 4:
                    g2d.drawString("(m)", x, y);
                    es = "(m)";
                    g2d.drawString(es, c - stringLength(g2d, es) / 2, y);
                    es = "(lux)";
                    g2d.drawString(es, r - stringLength(g2d, es), y);
                    break;
                case 5: // Height along cone axis of intersection
                case 6:
                case 7:
                case 8:
                case 9:
            {
                g2d.drawString((mult * (i - 4)) + "", x, y);
                try {
                    // On-axis illuminance is I(0,0) * klm / h^2 because cos(gamma) = 1. Example:
                    // 400 cd/klm, 2 klm, h = 4 m gives 800 / 16 = 50 lux.
                    double e = eu.getIntensity(0, 0) * eu.getLuminaireKiloLumen(lampSelected)
                            / ((mult * (i - 4)) * (mult * (i - 4)));
                    es = NumberOutput.digits(2 * mult * (i - 4) * radiusFactor, 1); // diameter
                    g2d.drawString(es, c - stringLength(g2d, es) / 2, y);
                    es = NumberOutput.digits(e, 1);
                    g2d.drawString(es, r - stringLength(g2d, es), y);
                } catch (IllegalArgumentException err) {
                    Logger.logError("Illegal argument drawing intensity cone", err);
                }
            }
            break;
                default:
                    break;
            }
        }
    }

    static float stringLength(final Graphics2D g2d, final String es) {
        FontRenderContext frc = g2d.getFontRenderContext();
        Rectangle2D bounds = g2d.getFont().getStringBounds(es, frc);
        return (float) bounds.getWidth();
    }

    /**
     * Centres es on x, with the baseline lineHeight - ascent below y. With erase, a background box
     * with ascent/12 margins is filled first to hide lines under the text. Leaves the colour set
     * to textColor.
     */
    public void centerString(final Graphics2D g2d, final String es, final float x, final float y, final boolean erase) {
        FontRenderContext frc = g2d.getFontRenderContext();
        Rectangle2D bounds = g2d.getFont().getStringBounds(es, frc);
        LineMetrics metrics = g2d.getFont().getLineMetrics(es, frc);
        float fw = (float) bounds.getWidth();
        float lineHeight = metrics.getHeight();
        float ascent = metrics.getAscent();
        if (erase) {
            Rectangle2D erased = new Rectangle2D.Double(x - fw / 2 - ascent / 12, y - ascent + ascent / 4, fw
                    + ascent / 6, lineHeight);
            g2d.setColor(backGroundColor);
            g2d.fill(erased);
        }
        g2d.setColor(textColor);
        g2d.drawString(es, x - fw / 2, y + lineHeight - ascent);
    }

    /**
     * Draws the polar C-gamma intensity diagram with the C0-C180 and, unless
     * the distribution is rotation symmetric, the C90-C270 plane.
     *
     * @param g2d
     * @param eu
     */
    private void drawCGamma(final Graphics2D g2d, final Eulumdat2 eu) {
        if (eu == null) {
            return;
        }

        // store the calculation scheme
        IntensityCalculator temp = eu.getIntensityCalculatorStrategy();
        eu.setIntensityCalculatorStrategy(new ThreePoints(eu));

        Font font = new Font(fontName, Font.PLAIN, size / 20);
        g2d.setFont(font);

        // Moves the diagram into the frame
        g2d.translate(INSET / 2, INSET / 2);

        CGammaDrawer drawer = new CGammaDrawer(eu);

        g2d.setColor(textColor);
        String label = "I (cd/klm)";
        g2d.drawString(label, 10, size - 10);

        // Add C180 and C270 plane labels, top left
        g2d.setColor(planeC0C180Color);
        g2d.fillRect(10, 10 + size / 20 - font.getSize(), font.getSize(), font.getSize());
        g2d.setColor(planeC90C270Color);
        g2d.fillRect(10, 10 + size / 20, font.getSize(), font.getSize());
        g2d.setColor(textColor);
        g2d.drawString("C180", 10 + font.getSize(), 10 + size / 20);
        g2d.drawString("C270", 10 + font.getSize(), 10 + size / 20 + font.getSize());

        // Add efficacy readout, bottom right
        g2d.setColor(textColor);
        label = "\u03b7 = " + NumberOutput.digits(eu.getEfficacy(), 1) + "%"; // eta
        g2d.drawString(label, size - 10 - stringLength(g2d, label), size - 10);

        // Add C0 and C90 plane labels, top right
        g2d.drawString("C0", size - 10 - stringLength(g2d, "C0") - font.getSize(), 10f + size / 20f);
        g2d.drawString("C90", size - 10 - stringLength(g2d, "C90") - font.getSize(), 10f + size / 20f + font.getSize());
        g2d.setColor(planeC0C180Color);
        g2d.fillRect(size - 10 - font.getSize(), 10 + size / 20 - font.getSize(), font.getSize(), font.getSize());
        g2d.setColor(planeC90C270Color);
        g2d.fillRect(size - 10 - font.getSize(), 10 + size / 20, font.getSize(), font.getSize());

        // Moves the origin of the graphic to the center of the diagram
        g2d.translate(size / 2, size / 2);

        // The scale for the diagram is determined.
        g2d.scale(size / drawer.getScale(), size / drawer.getScale());

        // Scale out 90%
        g2d.scale(0.9, 0.9);
        // Translate to compensate irregular horizontal or vertical light
        // distributions
        double dx = 0.5 * drawer.getScaleX() - drawer.getMaxX();
        double dy = 0.5 * drawer.getScaleY() - drawer.getMaxY();
        g2d.translate(dx, dy);

        g2d.setColor(axisColor);
        g2d.setStroke(new BasicStroke((float) (2d / drawer.getScale())));
        int axis = (int) drawer.getScale();
        g2d.drawLine(-axis, 0, axis, 0);
        g2d.drawLine(0, -axis, 0, axis);


        // Draw outside scale slices
        double scaleStep = drawer.getScaleStep(SCALE_START);
        int nbOfSlices = 24;
        int len = 2 * (int) drawer.getScale();
        // Draws 24 ticks, 15 degrees apart, from the first circle outward. The 24 rotations total
        // 2*PI, which restores the orientation for the drawing that follows.
        for (int i = 0; i < nbOfSlices; i++) {
            g2d.setColor(axisColor);
            g2d.drawLine((int) scaleStep, 0, len, 0);
            g2d.rotate(-2 * Math.PI / nbOfSlices);
        }

        // Draw the intermediate circles
        double s = 0;
        // The font size is in user units, so labels appear about size / 18 pixels high despite the
        // scale.
        double scale = size / (18.0 * g2d.getTransform().getScaleX());
        Font font2 = new Font(fontName, Font.PLAIN, (int) scale);
        g2d.setFont(font2);
        // Starts at s = 0, so "0" is written at the origin. scaleStep must be positive or the loop
        // never ends. Labels erase the vertical axis behind them.
        do {
            g2d.setColor(axisColor);
            Ellipse2D circle = new Ellipse2D.Double(-s, -s, 2.0 * s, 2.0 * s);
            g2d.draw(circle);
            g2d.setColor(textColor);
            centerString(g2d, NumberOutput.digits(s, 0), 0f, (float) s, true);
            centerString(g2d, NumberOutput.digits(s, 0), 0f, (float) -s, true);
            s += scaleStep;
        } while (s < drawer.getScale());

        // Finally draw the outside circle
        Ellipse2D circle = new Ellipse2D.Double(-s, -s, 2.0 * s, 2.0 * s);
        g2d.draw(circle);
        // Draw C0-C180 plane
        g2d.setColor(planeC0C180Color);
        g2d.fillPolygon(drawer.getC0C180Polygon());
        if (eu.getIsym() != Symmetry.ROTATION) {
            // Draw C90-C270 plane otherwise only rotation symmetric
            g2d.setColor(planeC90C270Color);
            g2d.fillPolygon(drawer.getC90C270Polygon());
        }
        eu.setIntensityCalculatorStrategy(temp);
        drawer.dispose();
    }

    /**
     * Draw Dummy function if no diagram is selected
     *
     * @param g2d
     * @param s
     */
    private void drawDummy(final Graphics2D g2d, final String s) {
        g2d.setPaint(new GradientPaint(0, 0, Color.yellow, size, size, Color.white));
        g2d.fillRect(0, 0, size, size);

        g2d.setFont(new Font("SansSerif", Font.BOLD, 16));
        g2d.setColor(Color.blue);
        g2d.translate(size / 2, size / 2);
        int nbOfSlices = 12;
        for (int i = 0; i < nbOfSlices; i++) {
            // Needs a non-null eulumdat. Draws 12 copies 30 degrees apart.
            g2d.drawString(s + eulumdat.getProductName(), 30, 0);
            g2d.rotate(-2 * Math.PI / nbOfSlices);
        }
    }

    private void prepareDiagram(final Graphics2D g2d, final int width, final int height) {
        // re-initialize
        size = Math.min(height, width) - INSET;

        // First set the background color:
        g2d.setColor(backGroundColor);
        g2d.fillRect(0, 0, size + INSET, size + INSET);

        // Then draw the frame and the clip rectangle
        g2d.setColor(frameColor);
        g2d.drawRect(0, 0, size + INSET - 1, size + INSET - 1);
        g2d.setColor(frameColor);
        g2d.setStroke(new BasicStroke(1));

        // Now define the clip almost everywhere!
        g2d.drawRect(INSET / 2 - 1, INSET / 2 - 1, size + 1, size + 1);
        // clipRect intersects with any existing clip.
        g2d.clipRect(INSET / 2 - 1, INSET / 2 - 1, size + 1, size + 1);
    }

    /**
     * @return the eulumdat
     */
    public Eulumdat2 getEulumdat() {
        return eulumdat;
    }

    /**
     * @param eulumdat the eulumdat to set
     */
    public void setEulumdat(final Eulumdat2 eulumdat) {
        this.eulumdat = eulumdat;
    }

    /**
     * @return the diagramSelected
     */
    public int getDiagramSelected() {
        return diagramSelected;
    }

    /**
     * @return the lampSelected
     */
    public int getLampSelected() {
        return lampSelected;
    }

    /**
     * @return the backGroundColor
     */
    @Override
    public Color getBackGroundColor() {
        return backGroundColor;
    }

    /**
     * @param backGroundColor the backGroundColor to set
     */
    public void setBackGroundColor(final Color backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    /**
     * @return the textColor
     */
    @Override
    public Color getTextColor() {
        return textColor;
    }

    /**
     * @param textColor the textColor to set
     */
    public void setTextColor(final Color textColor) {
        this.textColor = textColor;
    }

    /**
     * @return the emergencyColor
     */
    @Override
    public Color getEmergencyColor() {
        return emergencyColor;
    }

    /**
     * @param emergencyColor the emergencyColor to set
     */
    public void setEmergencyColor(final Color emergencyColor) {
        this.emergencyColor = emergencyColor;
    }

    /**
     * @return the planeC0C180Color
     */
    @Override
    public Color getPlaneC0C180Color() {
        return planeC0C180Color;
    }

    /**
     * @param planeC0C180Color the planeC0C180Color to set
     */
    public void setPlaneC0C180Color(final Color planeC0C180Color) {
        this.planeC0C180Color = planeC0C180Color;
    }

    /**
     * @return the planeC90C270Color
     */
    @Override
    public Color getPlaneC90C270Color() {
        return planeC90C270Color;
    }

    /**
     * @param planeC90C270Color the planeC90C270Color to set
     */
    public void setPlaneC90C270Color(final Color planeC90C270Color) {
        this.planeC90C270Color = planeC90C270Color;
    }

    /**
     * @return the axisColor
     */
    @Override
    public Color getAxisColor() {
        return axisColor;
    }

    /**
     * @param axisColor the axisColor to set
     */
    public void setAxisColor(final Color axisColor) {
        this.axisColor = axisColor;
    }

    /**
     * @return the frameColor
     */
    @Override
    public Color getFrameColor() {
        return frameColor;
    }

    /**
     * @param frameColor the frameColor to set
     */
    public void setFrameColor(final Color frameColor) {
        this.frameColor = frameColor;
    }

    /**
     * @return the fontName
     */
    @Override
    public String getFontName() {
        return fontName;
    }

    /**
     * @param fontName the fontName to set
     */
    public void setFontName(final String fontName) {
        this.fontName = fontName;
    }

    /**
     * @param lampSelected the lampSelected to set
     */
    public void setLampSelected(final int lampSelected) {
        this.lampSelected = lampSelected;
    }

    /**
     * Swaps in place, and the middle element of an odd-length array stays put.
     */
    public static void reverse(final int[] myArray) {
        for (int i = 0; i < myArray.length / 2; i++) {
            int temp = myArray[i];
            myArray[i] = myArray[myArray.length - (i + 1)];
            myArray[myArray.length - (i + 1)] = temp;
        }
    }

    public static int[] reversed(final int[] myArray) {
        int[] rev = new int[myArray.length];
        for (int i = 0; i < myArray.length; i++) {
            rev[i] = myArray[myArray.length - (i + 1)];
        }
        return rev;
    }

    // This function takes two arrays and joins them together.
    public static int[] append(final int[] one, final int[] two) {
        int[] resultArray = new int[one.length + two.length];
        System.arraycopy(one, 0, resultArray, 0, one.length);
        System.arraycopy(two, 0, resultArray, one.length, two.length);
        return resultArray;
    }
}
