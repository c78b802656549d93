package com.zenbenex.data;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Symmetry conversions for Eulumdat2 intensity data. Values are stored plane by plane, so value[c
 * * nGamma + g] holds C plane c at gamma index g, and one plane is a run of nGamma doubles.
 */
public final class EulumdatRefactory {

    private static final Logger LOGGER = Logger.getLogger(EulumdatRefactory.class.getName());
    
    private static final String SOURCE_IS_NOT_EULUMDAT2 = "Source is not Eulumdat2";

    /**
     * Divisors for quarter and three-quarter plane counts.
     */
    private static final int INT_4 = 4, INT_3 = 3;

    private EulumdatRefactory() {
    }
    
    /**
     * Reduces a full (Symmetry.NONE) Eulumdat to the desired symmetry.
     *
     * @param src a Eulumdat2 with Symmetry.NONE
     * @param desired the symmetry to reduce to
     * @return a new reduced instance
     */
    public static IEulumdatRO reduce(IEulumdatRO src, Symmetry desired) {
        // Reductions average planes that must all be present, so only a source with every C plane
        // is accepted.
        if (!Symmetry.NONE.equals(src.getIsym())) {
            throw new IllegalArgumentException("Can only reduce EULUMDAT with Symmetry.NONE");
        }
        if (src instanceof Eulumdat2) {
            Eulumdat2 eu = (Eulumdat2) src;
            // Cases follow Symmetry.getSymmetry(): 2 gives C_0_180, 3 gives C_90_270 and 4 gives
            // QUAD. Code 1 is built by the Eulumdat2 constructor with true.
            switch (desired.getSymmetry()) {
                case 1:
                    return new Eulumdat2(eu, true);
                case 2:
                    return reduceC0C180(eu);
                case 3:
                    return reduceC90C270(eu);
                case 4:
                    return reduceQUAD(eu);
                case 0:
                    return new Eulumdat2(eu, false);
                default:
                    throw new IllegalArgumentException("Trying to reduce to unknown symmetry " + desired);
            }
        }
        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }

    /**
     * Reduces to quadrant symmetry by averaging the planes that mirror onto
     * each C plane in the range c0..c90.
     *
     * @param src the original Eulumdat
     * @return a Symmetry.QUAD reduced copy
     */
    static IEulumdatRO reduceQUAD(Eulumdat2 src) {
        Eulumdat2 result = new Eulumdat2(src, false); // no compress
        // Keeps planes 0 to mC / 4; with mC = 24 that is 7 planes.
        result.value = new double[result.nGamma * (result.mC / INT_4 + 1)];

        // Assumes the C count is divisible by 4, so q is the index of C90 and the mirrored indices
        // below land on real planes.
        final int q = result.getAnglesCNumber() / INT_4; //quarter,
        final int n = result.getAnglesCNumber();

        // first the values for C0 and C90
        for (int g = 0; g < result.nGamma; g++) {
            //C0
            double newValue = src.value[0 * result.nGamma + g];
            // Plane n / 2 lies halfway round and mirrors plane 0.
            newValue += src.value[(n / 2) * result.nGamma + g];
            result.value[0 * result.nGamma + g] = newValue / 2.0;
        }

        for (int g = 0; g < result.nGamma; g++) {
            //C90
            double newValue = src.value[(q) * result.nGamma + g]; // 90
            newValue += src.value[(n - q) * result.nGamma + g]; // 270
            result.value[q * result.nGamma + g] = newValue / 2.0;
        }

        // planes between C0 and C90: average with their three mirrored planes
        for (int c = 1; c <= q - 1; c++) {
            for (int g = 0; g < result.nGamma; g++) {
                // Example with n = 24, q = 6, c = 1: source planes 1, 11, 13 and 23 are averaged
                // into result plane 1.
                double newValue = src.value[(c) * result.nGamma + g];
                newValue += src.value[(q + q - c) * result.nGamma + g];
                newValue += src.value[(q + q + c) * result.nGamma + g];
                newValue += src.value[(n - c) * result.nGamma + g];
                result.value[c * result.nGamma + g] = newValue / 4.0;
            }
        }
        result.setIsym(Symmetry.QUAD);
        return result;
    }

    static IEulumdatRO reduceC90C270(Eulumdat2 src) {
        Eulumdat2 result = new Eulumdat2(src, false); // no compress
        // Keeps mC / 2 + 1 planes. Result plane 0 holds source plane n - q, plane q the average of
        // source planes 0 and mC / 2, and plane 2q holds source plane q.
        result.value = new double[result.nGamma * (result.mC / 2 + 1)];

        final int q = result.getAnglesCNumber() / INT_4; //quarter,
        final int n = result.getAnglesCNumber();

        //C90 goes to the last plane of the result
        copyCPlane(src, q, result, q + q);

        //C270 goes to the first plane of the result
        copyCPlane(src, n - q, result, 0);

        // fill the planes from the middle upwards by averaging mirrored planes
        for (int c = 0; c <= q - 1; c++) {
            // c = 0 averages source planes 0 and mC / 2 into the middle result plane q. With mC =
            // 24, c = 1 averages planes 1 and 11 into result plane 7.
            int sourceIndex = c;
            int reflected = result.mC / 2 - c;
            for (int g = 0; g < result.nGamma; g++) {
                double newValue = src.value[sourceIndex * result.nGamma + g];
                newValue += src.value[reflected * result.nGamma + g];
                result.value[(q + c) * result.nGamma + g] = newValue / 2.0;
            }
        }
        // fill the planes from the middle downwards by averaging mirrored planes
        for (int c = 1; c <= q - 1; c++) {
            // With mC = 24, q = 6, c = 1, source planes 13 and 23 go to result plane 5. c starts
            // at 1 because result plane q is written by the loop above.
            int source = q + q + c;
            int reflect = result.mC - c;

            for (int g = 0; g < result.nGamma; g++) {
                double newValue = src.value[source * result.nGamma + g];
                newValue += src.value[reflect * result.nGamma + g];
                result.value[(q - c) * result.nGamma + g] = newValue / 2.0;
            }

        }

        result.setIsym(Symmetry.C_90_270);
        return result;
    }

    static IEulumdatRO reduceC0C180(Eulumdat2 src) {
        Eulumdat2 result = new Eulumdat2(src, false); // no compress
        // Keeps planes 0 to mC / 2.
        result.value = new double[result.nGamma * (result.mC / 2 + 1)];

        final int n = result.getAnglesCNumber();

        // Planes 0 and n / 2 lie on the mirror axis and have no partner, so they are copied rather
        // than averaged.
        copyCPlane(src, 0, result, 0);
        copyCPlane(src, n / 2, result, n / 2);

        // average each plane between C0 and C180 with its mirror over C0-C180
        for (int c = 1; c <= n / 2 - 1; c++) {
            // Example with mC = 24: plane 1 is averaged with plane 23, plane 11 with plane 13.
            int sourceIndex = c;
            int reflected = result.mC - c;
            for (int g = 0; g < result.nGamma; g++) {
                double newValue = src.value[sourceIndex * result.nGamma + g];
                newValue += src.value[reflected * result.nGamma + g];
                result.value[c * result.nGamma + g] = newValue / 2.0;
            }
        }

        result.setIsym(Symmetry.C_0_180);
        return result;
    }

    /**
     * Mirrors the C planes over the C0-C180 axis.
     *
     * @param src a Eulumdat2 with Symmetry.NONE
     * @return a new datastructure
     */
    public static IEulumdatRO mirrorC0C180(IEulumdatRO src) {
        if (!Symmetry.NONE.equals(src.getIsym())) {
            throw new IllegalArgumentException("Can only mirror over C0-C180 EULUMDAT with Symmetry.NONE");
        }
        if (src instanceof Eulumdat2) {
            Eulumdat2 eu = (Eulumdat2) src;

            Eulumdat2 result = new Eulumdat2(eu, false);

            final int n = result.getAnglesCNumber();

            // Planes are read from eu and written to result. With n = 24, plane 1 takes plane 23
            // and plane 23 takes plane 1. Plane 0 and plane n / 2 (where i == n - i) are not
            // written.
            for (int i = 1; i < n; i++) {
                if (i != n - i) {
                    copyCPlane(eu, n - i, result, i);
                }
            }
            return result;
        }
        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }

    /**
     * Mirrors the C planes over the C90-C270 axis. 1st: rotate 90 CCW 2nd:
     * then mirror over C0-C180 3rd: then rotate 90 CW
     *
     * @param src a Eulumdat2 with Symmetry.NONE
     * @return a new datastructure
     */
    public static IEulumdatRO mirrorC90C270(IEulumdatRO src) {
        if (!Symmetry.NONE.equals(src.getIsym())) {
            throw new IllegalArgumentException("Can only mirror over C90-C270 EULUMDAT with Symmetry.NONE");
        }

        // The three steps must run in this order. Each step rejects a source whose symmetry is not
        // NONE, and a source that is not a Eulumdat2 is rejected by rotate90CCW.
        IEulumdatRO eu = rotate90CCW(src);

        eu = mirrorC0C180(eu);

        eu = rotate90CW(eu);

        return eu;
    }

    /**
     * Returns a rotated instance
     *
     * @param src original Eulumdat2
     * @return Eulumdat2 rotated
     */
    public static IEulumdatRO rotate90CW(IEulumdatRO src) {
        if (!Symmetry.NONE.equals(src.getIsym())) {
            throw new IllegalArgumentException("Can only rotate 90° CW EULUMDAT with Symmetry.NONE");
        }
        if (src instanceof Eulumdat2) {
            Eulumdat2 eu = (Eulumdat2) src;

            Eulumdat2 result = new Eulumdat2(eu, false);

            // Only 4n planes are copied. If the C count is not divisible by 4, planes 4n to mC - 1
            // keep the 0.0 of a new array.
            result.value = new double[result.nGamma * result.mC];
            final int n = result.getAnglesCNumber() / 4;
            // Example with n = 6: source planes 6 to 23 become result planes 0 to 17, and source
            // planes 0 to 5 become planes 18 to 23.
            System.arraycopy(eu.value, result.nGamma * n, result.value, 0, result.nGamma * (INT_3 * n));
            System.arraycopy(eu.value, 0, result.value, result.nGamma * (INT_3 * n), result.nGamma * n);

            return result;
        }
        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }

    /**
     * Returns an instance rotated by -90 degrees, as opposed to rotate90CW
     *
     * @param src original Eulumdat2
     * @return Eulumdat2 rotated counter clock wise
     */
    public static IEulumdatRO rotate90CCW(IEulumdatRO src) {
        if (!Symmetry.NONE.equals(src.getIsym())) {
            throw new IllegalArgumentException("Can only rotate 90° CCW EULUMDAT with Symmetry.NONE");
        }
        if (src instanceof Eulumdat2) {
            Eulumdat2 eu = (Eulumdat2) src;

            Eulumdat2 result = new Eulumdat2(eu, false);
            result.value = new double[result.nGamma * result.mC];

            final int n = result.getAnglesCNumber() / INT_4;

            // Example with n = 6: source planes 0 to 17 become planes 6 to 23, and source planes
            // 18 to 23 become planes 0 to 5. This is the inverse of rotate90CW.
            System.arraycopy(eu.value, 0, result.value, result.nGamma * (n), result.nGamma * (INT_3 * n));
            System.arraycopy(eu.value, result.nGamma * (INT_3 * n), result.value, 0, result.nGamma * n);

            return result;
        }
        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }

    /**
     * Swaps the two halves of the C planes. With 24 planes, plane 0 becomes plane 12 and plane 12
     * becomes plane 0.
     */
    public static IEulumdatRO rotate180(IEulumdatRO src) {
        if (!Symmetry.NONE.equals(src.getIsym())) {
            throw new IllegalArgumentException("Can only rotate 180° EULUMDAT with Symmetry.NONE");
        }
        if (src instanceof Eulumdat2) {
            Eulumdat2 eu = (Eulumdat2) src;

            Eulumdat2 result = new Eulumdat2(eu, false);
            result.value = new double[result.nGamma * result.mC];

            final int n = result.getAnglesCNumber() / 2;
            System.arraycopy(eu.value, 0, result.value, result.nGamma * (n), result.nGamma * (n));
            System.arraycopy(eu.value, result.nGamma * (n), result.value, 0, result.nGamma * (n));

            return result;
        }
        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }

    /**
     * Expands a symmetric Eulumdat to the full set of C planes (Symmetry.NONE).
     *
     * @param src a Eulumdat2
     * @return a new unrolled instance
     */
    public static IEulumdatRO unroll(IEulumdatRO src) {
        if (src instanceof Eulumdat2) {
            Eulumdat2 eu = (Eulumdat2) src;
            switch (src.getIsym().getSymmetry()) {
                case 0:
                    return new Eulumdat2(eu, false);
                case 1:
                    return unrollROT(eu);
                case 2:
                    return unrollC0C180(eu);
                case 3:
                    return unrollC90C270(eu);
                case 4:
                    return unrollQUAD(eu);
                default:
                    throw new IllegalArgumentException("Trying to convert symmetry " + eu.getIsym());
            }
        }
        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }

    /**
     * Reverses the layout of reduceC90C270. Stored plane n becomes plane 0 and stored planes 0 to
     * n - 1 end up at mC - n to mC - 1. The remaining planes are reflected inside result.
     */
    static IEulumdatRO unrollC90C270(Eulumdat2 src) {

        Eulumdat2 result = new Eulumdat2(src, false);
        result.value = new double[result.nGamma * (result.mC)];

        final int n = result.getAnglesCNumber() / INT_4;

        //copy the source planes from index n onwards to index 0
        System.arraycopy(src.value, result.nGamma * n, result.value, 0, result.nGamma * n);

        //copy with offset -n
        for (int c = 0; c <= n; c++)
        {
            // This rewrites planes 0 to n - 1 with the same data as the arraycopy above, and adds
            // plane n from stored plane 2n.
            copyCPlane(src, n + c, result, c);
        }

        for (int c = 0; c <= n - 1; c++) {
            copyCPlane(src, c, result, result.mC - n + c);
        }

        //reflect over plane n
        for (int c = 1; c <= n; c++) {
            // Must follow the copies because it reads result planes 0 to n - 1. With n = 6, plane
            // 7 takes plane 5 and plane 12 takes plane 0.
            copyCPlane(result, n - c, result, n + c);
        }

        //reflect over plane mC - n
        for (int c = 1; c <= n - 1; c++) {
            // Reads the planes written at mC - n + 1 and above. With mC = 24 and n = 6, planes 19
            // to 23 fill planes 17 to 13.
            copyCPlane(result, result.mC - n + c, result, result.mC - n - c);
        }

        result.setIsym(Symmetry.NONE);

        return result;
    }

    static IEulumdatRO unrollC0C180(Eulumdat2 src) {
        Eulumdat2 result = new Eulumdat2(src, false);
        result.value = new double[result.nGamma * result.mC];
        final int n = result.getAnglesCNumber();
        //C0 up to and including C180 are copied unchanged
        System.arraycopy(src.value, 0, result.value, 0, result.nGamma * (n / 2 + 1));

        // Each plane c mirrors to n - c. With n = 24, plane 1 fills plane 23.
        for (int c = 1; c <= n / 2 - 1; c++) {
            copyCPlane(src, c, result, n - c);
        }

        result.setIsym(Symmetry.NONE);
        return result;
    }

    static IEulumdatRO unrollROT(Eulumdat2 src) {
        Eulumdat2 result = new Eulumdat2(src, false);
        final int n = result.getAnglesCNumber();
        // A forced rotation (reduce to ROTATION) keeps every C angle but sets mC to 1.
        result.mC = n;
        result.value = new double[result.nGamma * n];
        System.arraycopy(src.value, 0, result.value, 0, result.nGamma); //1 C plane is copied

        // Every other plane repeats stored plane 0, which the arraycopy above already placed.
        for (int c = 1; c < n; c++) {
            copyCPlane(result, 0, result, c);
        }

        result.setIsym(Symmetry.NONE);
        return result;
    }

    /**
     * Expands a quadrant symmetric Eulumdat: the stored planes are copied,
     * reflected over C90 and then over C0-C180.
     *
     * @param src a Eulumdat2 with quadrant symmetry
     * @return a new instance with Symmetry.NONE
     */
    public static IEulumdatRO unrollQUAD(Eulumdat2 src) {

        Eulumdat2 result = new Eulumdat2(src, false);
        result.value = new double[result.nGamma * result.mC];

        final int n = result.getAnglesCNumber() / INT_4; //(90)
        final int n2 = result.getAnglesCNumber() / 2; //(180)
        //copy the original e.g. 0-90
        System.arraycopy(src.value, 0, result.value, 0, result.nGamma * src.getNoCPlaneValues());

        // Reflects planes 0 to n - 1 over plane n. With n = 6 and n2 = 12, plane 0 fills plane 12
        // and plane 5 fills plane 7. Plane n keeps the copied source data.
        for (int c = 0; c < n; c++) {
            copyCPlane(result, c, result, n2 - c);
        }

        // Reflects the filled half over C0-C180, so it must run after the loop above. Plane 1
        // fills plane mC - 1.
        for (int c = 1; c <= n2 - 1; c++) {
            copyCPlane(result, c, result, result.mC - c);
        }
        result.setIsym(Symmetry.NONE);

        return result;
    }

    /**
     * Copies the gamma values of one C plane from src into result.
     *
     * @param src
     * @param from index
     * @param result
     * @param to index
     */
    static void copyCPlane(Eulumdat2 src, int from, Eulumdat2 result, int to) {
        // These checks run only with assertions enabled. Otherwise a size mismatch shows up as
        // wrong data or as an ArrayIndexOutOfBoundsException.
        assert src.nGamma == result.nGamma : "nGamma values not equal";
        assert src.mC == result.mC : "number of C planes not equal";
        // The guard skips building the message for every plane when FINE logging is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("src = " + src.getIsym() + " - EulumdatRefactory.copyCPlane() " + from + " -> " + to);
        }
        // src and result may be the same instance. The unroll methods rely on this to reflect
        // planes within result.
        for (int g = 0; g < result.nGamma; g++) {
            result.value[to * result.nGamma + g] = src.value[from * src.nGamma + g];
        }
    }
}
