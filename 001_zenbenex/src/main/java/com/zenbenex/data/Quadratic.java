/*
 * Estimates light intensity at any (c, gamma) direction from the sample grid held by the ICGamma
 * given to the parent class, using two rounds of three-point quadratic interpolation. getIntensity
 * picks one of three routines by gamma index: interior, first or last. Each routine first
 * interpolates along gamma within the previous, nearest and next C planes, giving three (C angle,
 * intensity) pairs. It then interpolates across those pairs at realQuadrant(c). The first-gamma
 * and last-gamma routines take one point from the opposite plane (C + 180°) at a negated gamma, so
 * they read only gamma indices that exist. A negative result is logged and then clamped to zero.
 */
package com.zenbenex.data;

import com.zenbenex.util.Math2;
import com.zenbenex.util.Pair;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Calculates light intensities with quadratic interpolation.
 */
public final class Quadratic
        extends AbstractIntensityCalculatorStrategy {

    // c1                c2             c3
    //    | * previous C | * nearest C  |  * next C
    //    |_      .      |      .       |      .
    //    |_          .  |          .   |         .
    //     *-----*------*-*------*------*------------
    //     |  previous  *C  nearest  C |  next C    

    private static final String DOUBLE_VAL = " double val=";

    /**
     * Shared text for the negative-result warning and the assertion in getIntensity; the offending
     * value is appended to it.
     */
    private static final String QUADRATIC_INTERPOLATION_SHOULD_RETURN_POSITIVE_RESULT_NOT = "Quadratic interpolation should return positive result, not ";

    /**
     * Every FINE message below is guarded by isLoggable, so its string concatenation is skipped
     * when fine logging is off.
     */
    private static final Logger LOGGER = Logger.getLogger(Quadratic.class.getName());

    /**
     * Used in degrees in two ways: as the limit in getIntensity for a gamma range that ends before
     * 180, and as the offset that turns a C angle into its opposite plane.
     */
    private static final double HALF_CIRCLE = 180.0;

    /**
     * The ICGamma goes to the parent class; every lookup in this class reaches it through
     * getCGamma().
     */
    public Quadratic(final ICGamma cGamma) {
        super(cGamma);
    }

    /**
     * Returns 0.0 for any gamma past the last gamma angle when that angle is below 180°. Otherwise
     * the routine is chosen by gammaIndex: 0 goes to quadraticGamma0, getNg() - 1 or more goes to
     * quadraticGammaLast, and anything between goes to quadraticGamma.
     */
    @Override
    public double getIntensity(final double c, final double gamma) {
        // Every branch below assigns val, so this starting -1.0 is never what gets returned.
        double val = -1.0;
        final int cIndex = angle2CIndex(c);
        if (Quadratic.LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("############## getIntensity - int cIndex=" + cIndex);
        }
        // Last gamma angle in degrees. If the range ends at, for example, 90°, a gamma above
        // rad(90) returns 0.0 at once, without interpolation.
        final double degrees = getCGamma().getAngleGamma(
                getCGamma().getAnglesGammaNumber() - 1);
        if (degrees < Quadratic.HALF_CIRCLE) {
            if (gamma > rad(degrees)) {
                return 0.0;
            }
        }
        final int gammaIndex = angle2GammaIndex(gamma);
        if (0 == gammaIndex) {
            val = quadraticGamma0(c, gamma, cIndex, gammaIndex);
        } else if (getCGamma().getNg() - 1 <= gammaIndex) {
            val = quadraticGammaLast(c, gamma, cIndex, gammaIndex);
        } else {
            val = quadraticGamma(c, gamma, cIndex, gammaIndex);
        }
        if (val < 0.0) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning(Quadratic.QUADRATIC_INTERPOLATION_SHOULD_RETURN_POSITIVE_RESULT_NOT + val);
            }
        }
        // With assertions enabled, a negative val throws AssertionError here, after the warning;
        // without them, the next line clamps it to 0.0.
        assert (val >= 0.0) : Quadratic.QUADRATIC_INTERPOLATION_SHOULD_RETURN_POSITIVE_RESULT_NOT
                + val;
        return val < 0.0 ? 0.0 : val;
    }

    /**
     * Interior case: gammaIndex - 1, gammaIndex and gammaIndex + 1 all exist, so each C plane uses
     * its own three gamma samples. The three per-plane results become (C angle, intensity) points.
     * A final quadratic over C, evaluated at realQuadrant(c), gives the value.
     */
    public double quadraticGamma(final double c, final double gamma,
            final int cIndex, final int gammaIndex) {

        // c1                c2             c3
        //    | * previous C | * nearest C  |  * next C
        //    |_      .      |      .       |      .
        //    |_          .  |          .   |         .
        //     *-----*------*-*------*------*------------
        //     |  previous  *C  nearest  C |  next C    

        // Quadratisch
        // C1
        final double nearAngle = getCGamma().getAngleC(cIndex);
        // The neighbouring C angles wrap around the list (see getPreviousAngleCdeg and
        // getNextAngleCdeg) and are turned back into indices with angle2CIndex.
        final double prevAngle = getPreviousAngleCdeg(cIndex);
        final int prevIndex = angle2CIndex(rad(prevAngle));
        final double nextAngle = getNextAngleCdeg(cIndex);
        final int nextIndex = angle2CIndex(rad(nextAngle));
        // p4, p5 and p6 are the previous plane's samples at the gamma angles below, at and above
        // gammaIndex; their x values pass through rad().
        final Pair p5 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(prevIndex, gammaIndex));
        final Pair p4 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(prevIndex, gammaIndex - 1));
        final Pair p6 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(prevIndex, gammaIndex + 1));
        // Keeps the C abscissas increasing. With C angles 0, 15, ..., 345 and cIndex 0, the
        // previous angle is 345. It is shifted by 2π, giving −15° in rad() form, so it sits left
        // of the nearest plane at 0.
        final double prev = prevAngle > nearAngle ? rad(prevAngle)
                - 2 * Math.PI
                : rad(prevAngle);
        final Pair c1 = new Pair(prev,
                Math2.interpolateKeepPositive(gamma, p4, p5, p6));
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma - Pair c1=" + c1);
        }
        assert (c1.getY() >= 0.0) : "c1 Intensity should be >= 0";
        // C2
        final Pair p2 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(cIndex, gammaIndex));
        final Pair p1 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(cIndex, gammaIndex - 1));
        final Pair p3 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(cIndex, gammaIndex + 1));
        final Pair c2 = new Pair(rad(nearAngle),
                Math2.interpolateKeepPositive(gamma, p1, p2, p3));
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma - Pair c2=" + c2);
        }
        assert (c2.getY() >= 0.0) : "c2 Intensity should be >= 0";
        // C3
        final Pair p8 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(nextIndex, gammaIndex));
        final Pair p7 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(nextIndex, gammaIndex - 1));
        final Pair p9 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(nextIndex, gammaIndex + 1));
        // Counterpart of the shift above. At the last C index, getNextAngleCdeg returns 0, which
        // is below nearAngle, so 2π is added and the next plane lands at 360° rather than 0°.
        final double next = nextAngle < nearAngle ? rad(nextAngle)
                + 2 * Math.PI
                : rad(nextAngle);
        final Pair c3 = new Pair(next,
                Math2.interpolateKeepPositive(gamma, p7, p8, p9));
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma - Pair c3=" + c3);
        }
        assert (c3.getY() >= 0.0) : "c3 Intensity should be >= 0";
        // Second stage: c1, c2 and c3 carry C angles as x, so the interpolation is read at
        // realQuadrant(c) rather than at gamma.
        final double val = Math2.interpolateKeepPositive(
                getCGamma().realQuadrant(c), c1,
                c2, c3);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma - double c = " + c + Quadratic.DOUBLE_VAL + val);
        }
        return val;
    }

    /**
     * Reached when gammaIndex is at least getNg() - 1. The plane helpers therefore read only
     * gammaIndex and gammaIndex - 1, and each takes its third point from the opposite plane. The C
     * wrap is corrected afterwards on the returned pairs, and the same second-stage interpolation
     * over C follows.
     */
    public double quadraticGammaLast(final double c, final double gamma,
            final int cIndex, final int gammaIndex) {

        // c1                c2             c3
        //    | * previous C | * nearest C  |  * next C
        //    |_      .      |      .       |      .
        //    |_          .  |          .   |         .
        //     *-----*------*-*------*------*------------
        //     |  previous  *C  nearest  C |  next C    

        // C1
        Pair c1 = doPreviousCPlane(gamma, cIndex, gammaIndex);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGammaLast - Pair c2=" + c1);
        }
        // C2
        final Pair c2 = doNearestCPlane(gamma, cIndex, gammaIndex);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGammaLast - Pair c1=" + c2);
        }
        // C3
        Pair c3 = doNextCPlane(gamma, cIndex, gammaIndex);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGammaLast - Pair c3=" + c3);
        }
        if (c1.getX() > c2.getX()) {
            c1 = new Pair(c1.getX() - 2 * Math.PI, c1.getY());
        }
        if (c3.getX() < c2.getX()) {
            c3 = new Pair(c3.getX() + 2 * Math.PI, c3.getY());
        }
        final double val = Math2.interpolateKeepPositive(
                getCGamma().realQuadrant(c),
                c1, c2, c3);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGammaLast - double c = " + c + Quadratic.DOUBLE_VAL + val);
        }
        return val;
    }

    /**
     * Builds three points for the next plane: (γ[gi], value at gi), (γ[gi-1], value at gi-1), and
     * the value at gi-1 on the opposite plane nextAngle + 180°, placed at −γ[gi-1]. The returned
     * pair carries rad(nextAngle) with no 2π shift; the caller applies that.
     */
    protected Pair doNextCPlane(final double gamma, final int cIndex,
            final int gammaIndex) {
        // C3
        final double nextAngle = getNextAngleCdeg(cIndex);
        final int nextIndex = angle2CIndex(rad(nextAngle));
        // mirrorAngle can exceed 360° (345 + 180 = 525) and is passed to angle2CIndex as it is.
        final double mirrorAngle = nextAngle + Quadratic.HALF_CIRCLE;
        final int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        final Pair p8 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(nextIndex, gammaIndex));
        final Pair p7 = new Pair(-1.0
                * rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(mirrorIndex, gammaIndex - 1));
        final Pair p9 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(nextIndex, gammaIndex - 1));
        return new Pair(rad(nextAngle), Math2.interpolateKeepPositive(gamma, p7,
                p8, p9));
    }

    /**
     * Same construction as doNextCPlane, for the plane before cIndex. For cIndex 0 this is the
     * last C angle, and its pair keeps the unshifted angle.
     */
    protected Pair doPreviousCPlane(final double gamma, final int cIndex,
            final int gammaIndex) {
        // C1
        final double prevAngle = getPreviousAngleCdeg(cIndex);
        final int prevIndex = angle2CIndex(rad(prevAngle));
        final double mirrorAngle = prevAngle + Quadratic.HALF_CIRCLE;
        final int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        final Pair p5 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(prevIndex, gammaIndex));
        final Pair p4 = new Pair(-1.0
                * rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(mirrorIndex, gammaIndex - 1));
        final Pair p6 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(prevIndex, gammaIndex - 1));
        return new Pair(rad(prevAngle), Math2.interpolateKeepPositive(gamma, p4,
                p5, p6));
    }

    /**
     * Same three-point construction on cIndex itself, with the opposite plane at nearAngle + 180°;
     * for example, 90° pairs with 270°.
     */
    protected Pair doNearestCPlane(final double gamma, final int cIndex,
            final int gammaIndex) {
        // C2
        final double nearAngle = getCGamma().getAngleC(cIndex);
        final double mirrorAngle = nearAngle + Quadratic.HALF_CIRCLE;
        final int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        final Pair p2 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(cIndex, gammaIndex));
        final Pair p1 = new Pair(-1.0
                * rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(mirrorIndex, gammaIndex - 1));
        final Pair p3 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex - 1)),
                getCGamma().getValue(cIndex, gammaIndex - 1));
        return new Pair(rad(nearAngle), Math2.interpolateKeepPositive(gamma, p1,
                p2, p3));
    }

    /**
     * Reached when gammaIndex is 0, where gammaIndex - 1 is not a valid index. The *0 helpers use
     * gammaIndex and gammaIndex + 1 and take their third point from the opposite plane at −γ[1].
     */
    public double quadraticGamma0(final double c, final double gamma,
            final int cIndex, final int gammaIndex) {

        // -1            0            +1
        // |                       ||
        // *-----*-------*-------*
        // -2            C+1             C+2 
        //          Kx   K0   Kn

        // C2
        Pair c2 = doNearestCPlane0(gamma, cIndex, gammaIndex);
        if (Quadratic.LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma0 - Pair c1=" + c2);
        }
        // C1
        Pair c1 = doPreviousCPlane0(gamma, cIndex, gammaIndex);
        if (Quadratic.LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma0 - Pair c2=" + c1);
        }
        // C3
        Pair c3 = doNextCPlane0(gamma, cIndex, gammaIndex);
        if (Quadratic.LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma0 - Pair c3=" + c3);
        }
        // When cIndex is 0 the previous plane wraps to the last C angle, so 2π is subtracted to
        // keep its abscissa left of the nearest plane; at the last C angle the next one wraps to 0.
        if (c1.getX() > c2.getX()) {
            c1 = new Pair(c1.getX() - 2 * Math.PI, c1.getY());
        }
        if (c3.getX() < c2.getX()) {
            c3 = new Pair(c3.getX() + 2 * Math.PI, c3.getY());
        }
        final double val = Math2.interpolateKeepPositive(getCGamma().realQuadrant(
                c), c1,
                c2, c3);
        if (Quadratic.LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("quadraticGamma0 - double c = " + c + Quadratic.DOUBLE_VAL + val);
        }
        return val;
    }

    /**
     * With γ[0] = 0, the points sit at −γ[1], 0 and γ[1]. The opposite plane's value at γ[1] goes
     * on the negative side, which in the C-gamma system is the same direction as gamma −γ[1] on
     * this plane. This gives one sample on each side of the axis.
     */
    protected Pair doNextCPlane0(final double gamma, final int cIndex,
            final int gammaIndex) {
        final double nextAngle = getNextAngleCdeg(cIndex);
        final int nextIndex = angle2CIndex(rad(nextAngle));
        final double mirrorAngle = nextAngle + Quadratic.HALF_CIRCLE;
        final int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        final Pair p8 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(nextIndex, gammaIndex));
        final Pair p7 = new Pair(-1.0
                * rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(mirrorIndex, gammaIndex + 1));
        final Pair p9 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(nextIndex, gammaIndex + 1));
        return new Pair(rad(nextAngle), Math2.interpolateKeepPositive(gamma, p7,
                p8, p9));
    }

    /**
     * Previous-plane form of doNextCPlane0. The returned x is rad(prevAngle) unshifted, so for
     * cIndex 0 it is the last C angle, and quadraticGamma0 moves it by −2π.
     */
    protected Pair doPreviousCPlane0(final double gamma, final int cIndex,
            final int gammaIndex) {
        final double prevAngle = getPreviousAngleCdeg(cIndex);
        final int prevIndex = angle2CIndex(rad(prevAngle));
        final double mirrorAngle = prevAngle + Quadratic.HALF_CIRCLE;
        final int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        final Pair p5 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(prevIndex, gammaIndex));
        final Pair p4 = new Pair(-1.0
                * rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(mirrorIndex, gammaIndex + 1));
        final Pair p6 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(prevIndex, gammaIndex + 1));
        return new Pair(rad(prevAngle), Math2.interpolateKeepPositive(gamma, p4,
                p5, p6));
    }

    /**
     * Nearest-plane form, built on cIndex directly; its x is the reference that the other two
     * pairs are shifted around.
     */
    protected Pair doNearestCPlane0(final double gamma, final int cIndex,
            final int gammaIndex) {
        final double nearAngle = getCGamma().getAngleC(cIndex);
        final double mirrorAngle = nearAngle + Quadratic.HALF_CIRCLE;
        final int mirrorIndex = angle2CIndex(rad(mirrorAngle));
        final Pair p2 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex)),
                getCGamma().getValue(cIndex, gammaIndex));
        final Pair p1 = new Pair(-1.0
                * rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(mirrorIndex, gammaIndex + 1));
        final Pair p3 = new Pair(rad(getCGamma().getAngleGamma(gammaIndex + 1)),
                getCGamma().getValue(cIndex, gammaIndex + 1));
        return new Pair(rad(nearAngle), Math2.interpolateKeepPositive(gamma, p1,
                p2, p3));
    }

    /**
     * Returns 0.0 when the angle at cIndex equals the last C angle, otherwise the angle at cIndex
     * + 1. With angles 0, 15, ..., 345, cIndex 23 gives 0.0 and cIndex 5 gives 90. The comparison
     * uses the doubles' bit patterns, so it is exact, and an earlier duplicate of the last angle
     * would also return 0.0.
     */
    public double getNextAngleCdeg(final int cIndex) {
        return Double.doubleToLongBits(
                getCGamma().getAngleC(getCGamma().getAnglesCNumber() - 1)) == Double
                .doubleToLongBits(getCGamma().getAngleC(cIndex)) ? 0.0
                        : getCGamma().getAngleC(cIndex + 1);
    }

    /**
     * cIndex 0 wraps to the last C angle (345 in the example above); any other index returns the
     * angle just before it.
     */
    public double getPreviousAngleCdeg(final int cIndex) {
        if (0 == cIndex) {
            return getCGamma().getAngleC(getCGamma().getAnglesCNumber() - 1);
        }
        return getCGamma().getAngleC(cIndex - 1);
    }
}
