package com.zenbenex.pos3d;

/**
 * Point3D.java. Class to hold a point, i.e. a three dimensional Vector in the
 * context of the room coordinate system.
 * 
 * The coordinate system is chosen to show width from left to right (x-axis)
 * Length and depth from near to far (y-axis) and height from down to up
 * (z-axis).
 * 
 * The origin is arbitrary.
 * 
 */
public class Point3D extends Tuple3D {

	/**
	 * The origin point.
	 */

	public static final Point3D ORIGIN = new Point3D(0.0, 0.0, 0.0);

	/**
	 * If the horizontal offset is below this tolerance, getAngleC treats the two points as
	 * vertically aligned.
	 */
	private static final double ACCURACY = 1E-7;

	/**
	 * Constructor for Point3D.
	 */
	public Point3D() {
		super();
	}

	/**
	 * Constructor from coordinates.
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public Point3D(double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * Constructor for this from vector v. This is the constructor to be used
	 * when you want to construct Point3D(p1-p2).
	 * 
	 * @param v
	 */
	public Point3D(Tuple3D v) {
		super(v);
	}

	/**
	 * Get the c-angle between these points.
	 * 
	 * @param from
	 * @param to
	 * @return angle in radians between 0...2*PI
	 */
	public static double getAngleC(Point3D from, Point3D to) {
		// Vertically aligned points have no defined azimuth. Returning 0 also avoids atan of 0/0.
		if (equalDouble(to.xvalue, from.xvalue, ACCURACY)
				&& equalDouble(to.yvalue, from.yvalue, ACCURACY)) {
			return 0.0;
		}
		final double dy = to.yvalue - from.yvalue;
		final double dx = to.xvalue - from.xvalue;
		// atan only covers -π/2..π/2, so the branches below shift the result by quadrant into
		// 0..2π. For example, dx = -1, dy = -1 gives π/4 + π = 5π/4, and dx = 1, dy = -1 gives
		// -π/4 + 2π = 7π/4.
		final double result = (Math.atan(dy / dx));
		if (dx >= 0.0 && dy >= 0.0) {
			return result;
		} else if (dx < 0.0 && dy >= 0.0) {
			return (result + Math.PI);
		} else if (dx < 0.0 && dy < 0.0) {
			return (result + Math.PI);

		}
		return (result + 2 * Math.PI);
	}

	private static boolean equalDouble(double a, double b, double accuracy) {
		return Math.abs(a - b) < accuracy;
	}

	/**
	 * Get the gamma-angle between these points.
	 * 
	 * @param from
	 * @param to
	 * @return gamma
	 */
	public static double getAngleGamma(Point3D from, Point3D to) {
		if (from.equalTo(to)) {
			return 0.0;
		}
		final double dz = to.zvalue - from.zvalue;
		final double rh = Math.sqrt((to.xvalue - from.xvalue)
				* (to.xvalue - from.xvalue) + (to.yvalue - from.yvalue)
				* (to.yvalue - from.yvalue));
		// The result is 0 when `to` is straight above `from`, π/2 at equal height and π straight
		// below. When rh = 0 the ratio is infinite and atan gives exactly ±π/2.
		final double result = Math.PI / 2 - Math.atan(dz / rh);
		return result < 0 ? result + Math.PI : result;
	}
}
