package com.zenbenex.en13201;

import com.zenbenex.direct.AbstractFieldOfCalculationVisitor;
import com.zenbenex.direct.FieldOfCalculation;
import com.zenbenex.direct.PointOfCalculation;
import com.zenbenex.pos3d.LuminaireList;
import com.zenbenex.pos3d.LuminairePosition;

/**
 * This one is basically similar to the OnePassCompleteIlluminance, but it does return the extreme values instead of the
 * valgrid.
 * <P>
 * The identical algorithm is used (one traversal through the grid multiplying the luminaires they way they appear in
 * the luminaire list)).
 * <P>
 * @see AbstractOnePassVisitor
 * @see OnePassCompleteHorizontaIlluminanceVisitor
 */
public final class OnePassFindMinMaxHorizontaIlluminanceVisitor extends AbstractFieldOfCalculationVisitor {

    private double emax = -Double.MAX_VALUE;
    private final double depreciation;

    /**
     * Default constructor with a depreciation of 1.0
     */
    public OnePassFindMinMaxHorizontaIlluminanceVisitor() {
        // A depreciation of 1.0 leaves every luminaire's contribution unscaled.
        this(1.0);
    }

    /**
     * 
     * @param depr depreciation used during calculation (applied to single point)
     */
    public OnePassFindMinMaxHorizontaIlluminanceVisitor(double depr) {
        super();
        depreciation = depr;
    }

    /**
     * Starts at the largest double so the first visited point always sets it; with no points
     * visited it stays there.
     */
    private double emin = Double.MAX_VALUE;

    private double esum = 0d;

    public double getEmax() {
        return emax;
    }

    public double getEmin() {
        return emin;
    }

    public double getEsum() {
        return esum;
    }

    @Override
    public boolean visit(PointOfCalculation pt, LuminaireList lums, FieldOfCalculation foc) {
        double lux = 0;
        // Every luminaire contributes to every point, each contribution scaled by the same
        // depreciation.
        for (LuminairePosition lum : lums) {
            double at = lum.calcHorizontalIlluminanceAt(pt);
            // Only checked when assertions are enabled with -ea.
            assert at >= 0;
            lux += at * depreciation;
        }
        if (emin > lux) emin = lux;
        if (emax < lux) emax = lux;
        // Total over all visited points; dividing by the number of points gives the mean.
        esum += lux;

        // Returning false keeps the traversal going, so every point is included.
        return false; // we are not done with the visiting
    }

}
