package com.zenbenex.data;

/**
 * Utilances of an empty room after the inter-reflection (flux transfer) method, for the 27
 * Reflectance rows (ceiling, walls, floor) and the 10 RoomIndex factors. The room has a square
 * plan of side a and the height h between working plane and ceiling, so k = a*a/(h*2a) = a/(2h).
 * Ceiling (D), walls (W) and working plane (N) are perfectly diffuse; the form factors are the exact
 * ones for parallel and perpendicular rectangles. Column 6, 7 and 8 give the total flux reaching
 * the working plane (first arrival and all inter-reflections) per unit of flux falling first on the
 * ceiling, on the walls and directly on the working plane.
 */
public final class LiTG {

    private static final int CEILING = 0;
    private static final int WALLS = 1;
    private static final int FLOOR = 2;
    private static final int FIRST_COLUMN = 6;

    private LiTG() {
    }

    public static double getEtik3(final int reflectanceIndex, final int roomIndex, final int column) {
        final double[] rho = { Reflectance.getRoD(reflectanceIndex), Reflectance.getRoW(reflectanceIndex),
                Reflectance.getRoN(reflectanceIndex) };
        final double[][] f = formFactors(2.0 * RoomIndex.getRoomFactor(roomIndex));
        // incident flux E = E0 + (F^T R) E, i.e. (I - F^T R) E = E0 with E0 the unit flux on one surface
        final double[][] m = new double[3][4];
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                m[j][i] = (i == j ? 1.0 : 0.0) - f[i][j] * rho[i];
            }
            m[j][3] = (j == column - FIRST_COLUMN) ? 1.0 : 0.0;
        }
        return solve(m)[FLOOR];
    }

    /**
     * Form factors F[i][j] from surface i to surface j of a square room with side a and height 1.
     */
    static double[][] formFactors(final double a) {
        final double fDN = parallel(a, a, 1.0);
        final double fDW = 4.0 * perpendicular(a, a, 1.0);
        final double fWD = fDW * a * a / (4.0 * a);
        final double[][] f = new double[3][3];
        f[CEILING][FLOOR] = fDN;
        f[CEILING][WALLS] = fDW;
        f[FLOOR][CEILING] = fDN;
        f[FLOOR][WALLS] = fDW;
        f[WALLS][CEILING] = fWD;
        f[WALLS][FLOOR] = fWD;
        f[WALLS][WALLS] = 1.0 - 2.0 * fWD;
        return f;
    }

    /**
     * Two equal, directly opposed rectangles a x b at distance c.
     */
    static double parallel(final double a, final double b, final double c) {
        final double x = a / c;
        final double y = b / c;
        final double sx = Math.sqrt(1 + x * x);
        final double sy = Math.sqrt(1 + y * y);
        return 2.0 / (Math.PI * x * y) * (Math.log(sx * sy / Math.sqrt(1 + x * x + y * y))
                + x * sy * Math.atan(x / sy) + y * sx * Math.atan(y / sx) - x * Math.atan(x) - y * Math.atan(y));
    }

    /**
     * From a rectangle l x w to a perpendicular rectangle l x h sharing the edge of length l.
     */
    static double perpendicular(final double l, final double w, final double h) {
        final double ww = w / l;
        final double hh = h / l;
        final double w2 = ww * ww;
        final double h2 = hh * hh;
        final double r = Math.sqrt(w2 + h2);
        final double ln = Math.log((1 + w2) * (1 + h2) / (1 + w2 + h2))
                + w2 * Math.log(w2 * (1 + w2 + h2) / ((1 + w2) * (w2 + h2)))
                + h2 * Math.log(h2 * (1 + w2 + h2) / ((1 + h2) * (w2 + h2)));
        return (ww * Math.atan(1 / ww) + hh * Math.atan(1 / hh) - r * Math.atan(1 / r) + 0.25 * ln) / (Math.PI * ww);
    }

    /** Gauss elimination with partial pivoting of an n x (n+1) augmented matrix. */
    private static double[] solve(final double[][] m) {
        final int n = m.length;
        for (int p = 0; p < n; p++) {
            int max = p;
            for (int i = p + 1; i < n; i++) {
                if (Math.abs(m[i][p]) > Math.abs(m[max][p])) {
                    max = i;
                }
            }
            final double[] t = m[p];
            m[p] = m[max];
            m[max] = t;
            for (int i = p + 1; i < n; i++) {
                final double factor = m[i][p] / m[p][p];
                for (int j = p; j <= n; j++) {
                    m[i][j] -= factor * m[p][j];
                }
            }
        }
        final double[] x = new double[n];
        for (int i = n - 1; i >= 0; i--) {
            double sum = m[i][n];
            for (int j = i + 1; j < n; j++) {
                sum -= m[i][j] * x[j];
            }
            x[i] = sum / m[i][i];
        }
        return x;
    }
}
