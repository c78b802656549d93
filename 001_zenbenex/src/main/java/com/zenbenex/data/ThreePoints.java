package com.zenbenex.data;

import com.zenbenex.util.Lagrange;
import com.zenbenex.util.Pair;

/**
 * Using three points to do the interpolation.
 */
public final class ThreePoints extends AbstractIntensityCalculatorStrategy {

    /**
     * The number of degrees in a half circle.
     */
    private static final double HALF_CIRCLE = 180.0D;

    /**
     *
     * @param cGamma the CGamma interpolation table
     */
    public ThreePoints(ICGamma cGamma) {
      super(cGamma);
    }

    /**
     * {@inheritDoc }
     *
     * @param c {@inheritDoc }
     * @param gamma {@inheritDoc }
     * @return {@inheritDoc }
     */
    @Override
    public double getIntensity(double c, double gamma) {
        double val = -1;

        // Both indices are looked up once, and the helpers read the table rows next to them, so
        // the chosen branch must keep every neighbour index inside the table.
        int cIndex = angle2CIndex(c);
        int gammaIndex = angle2GammaIndex(gamma);

        // Index zero has no lower gamma row, so its third point comes from the C plane 180 degrees
        // away. Only indices strictly between the first and the last use both neighbours of the
        // same plane.
        if (0 == gammaIndex) {
            // special first case
            val = doCPlaneGamma0(gamma, cIndex, gammaIndex);
        } else if (getCGamma().getNg() - 1 <= gammaIndex) {
            // last gamma plane, uses the opposite C plane
            val = doCPlaneNormal(gamma, cIndex, gammaIndex);
        } else {
            // inner gamma planes
            val = doCPlaneLast(gamma, cIndex, gammaIndex);
        }
        // negative values are changed to zero
        return val < 0.0D ? 0.0D : val;
    }

    /**
     * Do the point selection when the index of the found gamma lies between the first and the last one.
     * @param gamma the angle in gamma we're searching for
     * @param cIndex the index of the c plane
     * @param gammaIndex the index of the gamma plane in the c gamma interpolation table
     * @return the new value found for gamma in the particular c plane corresponding to cIndex
     */
    protected double doCPlaneLast(double gamma, int cIndex, int gammaIndex) {
        // Uses rows gammaIndex - 1, gammaIndex and gammaIndex + 1 of one C plane. This needs 0 <
        // gammaIndex < Ng - 1, which getIntensity ensures.
        Pair p2 = new Pair(rad(getCGamma()
                .getAngleGamma(gammaIndex)), getCGamma().getValue(cIndex,
                gammaIndex));
        Pair p1 = new Pair(rad(getCGamma()
                .getAngleGamma(gammaIndex - 1)), getCGamma().getValue(cIndex,
                gammaIndex - 1));
        Pair p3 = new Pair(rad(getCGamma()
                .getAngleGamma(gammaIndex + 1)), getCGamma().getValue(cIndex,
                gammaIndex + 1));
        double val = Lagrange.interpolate(gamma, p1, p2, p3);
        return val;
    }

    /**
     * Do the interpolation over gamma at the last gamma plane, using the previous
     * gamma plane of the C plane we are in and of the opposite C plane.
     * @param gamma the angle we search the strength for in the given c plane
     * @param cIndex the interpolated index of c matching the interpolated angle C
     * @param gammaIndex the interpolated index of Gamma matching the interpolated angle Gamma
     * @return the strength from the interpolation mixed with the one from the opposite C plane
     */
    protected double doCPlaneNormal(double gamma, int cIndex, int gammaIndex) {
        double nearAngle = getCGamma().getAngleC(cIndex);
        // The mirrored angle is not wrapped here: C 270 gives 450, which findCPlaneIndex wraps to 90.
        double mirrorAngle = nearAngle + HALF_CIRCLE;
        int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        Pair p2 = new Pair(
                rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(cIndex, gammaIndex));

        // The mirror plane's value at the previous gamma lies at 360 degrees minus that angle in
        // this plane. For gamma angles 175 and 180 the x values are 185, 180 and 175 degrees, in
        // radians.
        Pair p1 = new Pair(
                        rad(2.0D * HALF_CIRCLE - getCGamma().getAngleGamma(gammaIndex - 1)),
                        getCGamma().getValue(mirrorIndex, gammaIndex - 1));
        Pair p3 = new Pair(rad(getCGamma()
                .getAngleGamma(gammaIndex - 1)), getCGamma().getValue(cIndex,
                gammaIndex - 1));
        double val = Lagrange.interpolate(gamma, p1, p2, p3);
        return val;
    }

    /**
     * Do the point selection when the index of the found gamma equals 0
     * @param gamma the angle in gamma we're searching for
     * @param cIndex the index of the c plane
     * @param gammaIndex the index of the first gamma plane in the c gamma interpolation table
     * @return the new value found for gamma in the particular c plane corresponding to cIndex
     */
    protected double doCPlaneGamma0(double gamma, int cIndex, int gammaIndex) {
        double nearAngle = getCGamma().getAngleC(cIndex);
        // The mirrored angle is not wrapped here: C 270 gives 450, which findCPlaneIndex wraps to 90.
        double mirrorAngle = nearAngle + HALF_CIRCLE;
        int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        Pair p2 = new Pair(
                rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(cIndex, gammaIndex));

        // The mirror plane's value at the next gamma sits at the negated angle, so the points
        // straddle the first plane. For gamma angles 0 and 5 the x values are -5, 0 and 5 degrees,
        // in radians. This needs at least two gamma planes.
        Pair p1 = new Pair(
                -1.0D * rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(mirrorIndex, gammaIndex + 1));
        Pair p3 = new Pair(
                rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(cIndex, gammaIndex + 1));
        double val = Lagrange.interpolate(gamma, p1, p2, p3);
        return val;
    }

}
