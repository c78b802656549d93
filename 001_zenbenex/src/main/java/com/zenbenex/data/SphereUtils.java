/*
 * Splits the gamma range of a data set into zonal weights, one per gamma angle, each being the
 * cosine difference across that angle's band. The two shorter overloads fill in the first gamma
 * angle and, for the full range, the last one.
 */
package com.zenbenex.data;

public final class SphereUtils {

    /**
     * Band edges are the midpoints between neighbouring gamma angles, except that the first band
     * starts at from and the last ends halfway to to. With gammas 0, 10, 20, from 0 and to 20, the
     * weights are cos 0 − cos 5°, cos 5° − cos 15° and cos 15° − cos 20°. Entries outside the
     * range stay 0.
     */
    public static double[] calcSlices(final IEulumdatRO eu,
            final double from,
            final double to) {
        double cros0 = 0.0;
        double crosN = Math.PI / 180.0 * (from);
        final int gammaNumber = eu.getAnglesGammaNumber();
        final double[] slices = new double[gammaNumber];
        for (int g = 0; g < gammaNumber; g++) {
            if (eu.getAngleGamma(g) < from)
                continue;
            final boolean last = g == gammaNumber - 1
                    || eu.getAngleGamma(g) >= to;
            cros0 = crosN;
            try {
                if (last)
                    crosN = Math.PI / 180.0
                            * (eu.getAngleGamma(g) + (to)) * 0.5;
                else
                    crosN = Math.PI / 180.0
                            * (eu.getAngleGamma(g) + eu.getAngleGamma(g + 1))
                            * 0.5;
            } catch (final java.lang.ArrayIndexOutOfBoundsException e) {
                // Rethrown with the data set's file name placed in front of the message.
                throw new java.lang.ArrayIndexOutOfBoundsException(
                        eu.getFileName() + " : " + e.getMessage());
            }
            slices[g] = Math.cos(cros0) - Math.cos(crosN);
            if (last)
                break;
        }
        return slices;
    }

    public static double[] calcSlices(final IEulumdatRO eu, final double to) {
        final double first = eu.getAngleGamma(0);
        return calcSlices(eu, first, to);
    }

    public static double[] calcSlices(final IEulumdatRO eu) {
        final double last = eu.getAngleGamma(eu.getNg() - 1);
        final double first = eu.getAngleGamma(0);
        return calcSlices(eu, first, last);
    }
}
