package com.zenbenex.pos3d;

import com.zenbenex.util.NumberOutput;

/**
 * Tuple3D.java. Class to hold a Vector in space.
 *
 */
public class Tuple3D {

	/** The Constant BITWIDTH. */
	private static final int BITWIDTH = 32;

	/** The Constant PRIME. */
	private static final int PRIME = 31;

	/** The Constant COMMA. */
	private static final String COMMA = ",";

	/** The Constant TINY. */
	protected static final double TINY = 0.000001;

	/** The Constant DETAIL. */
	protected static final int DETAIL = 3;

	/** The xvalue. */
	protected double xvalue;

	/** The yvalue. */
	protected double yvalue;

	/** The zvalue. */
	protected double zvalue;

	/**
	 * Constructor for Tuple3D.
	 */
	public Tuple3D() {
		super();
		this.xvalue = 0.0;
		this.yvalue = 0.0;
		this.zvalue = 0.0;
	}

	/**
	 * Constructor from coordinates.
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public Tuple3D(final double x, final double y, final double z) {
		super();
		this.xvalue = x;
		this.yvalue = y;
		this.zvalue = z;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param v
	 */
	public Tuple3D(Tuple3D v) {
		super();
		this.xvalue = v.xvalue;
		this.yvalue = v.yvalue;
		this.zvalue = v.zvalue;
	}

	/**
	 * Add, add v to this vector.
	 * 
	 * @param v
	 */
	public final void add(final Tuple3D v) {
		this.xvalue += v.xvalue;
		this.yvalue += v.yvalue;
		this.zvalue += v.zvalue;
	}

	/**
	 * Add, set this vector to the sum of v and w.
	 * 
	 * @param v
	 * @param w
	 */
	public final void add(final Tuple3D v, final Tuple3D w) {
		// Each component reads only its own components of v and w, so this may be passed as v or
		// w.
		this.xvalue = v.xvalue + w.xvalue;
		this.yvalue = v.yvalue + w.yvalue;
		this.zvalue = v.zvalue + w.zvalue;
	}

	/**
	 * Calculate the dotproduct of this vector with vector v.
	 * 
	 * @param v
	 * @return this.dot(v)
	 */
	public final double dot(final Tuple3D v) {
		return this.xvalue * v.xvalue + this.yvalue * v.yvalue + this.zvalue
				* v.zvalue;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a Point3D never equals a Tuple3D with the same
		// coordinates.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Tuple3D other = (Tuple3D) obj;
		// Compares bit patterns, so -0.0 differs from 0.0 and NaN equals NaN, in line with
		// hashCode. Use equalTo for a comparison with tolerance.
		if (Double.doubleToLongBits(this.xvalue) != Double
				.doubleToLongBits(other.xvalue)) {
			return false;
		}
		if (Double.doubleToLongBits(this.yvalue) != Double
				.doubleToLongBits(other.yvalue)) {
			return false;
		}
		if (Double.doubleToLongBits(this.zvalue) != Double
				.doubleToLongBits(other.zvalue)) {
			return false;
		}
		return true;
	}

	/**
	 * Check this Vector equal (within limits) with vector v.
	 * 
	 * @param v
	 * @return result of equality test.
	 */
	public final boolean equalTo(final Tuple3D v) {
		// True when the distance is below TINY (1e-6). This is not consistent with equals or
		// hashCode.
		final Tuple3D t = new Tuple3D(this);
		t.sub(this, v);
		return t.length() < TINY;
	}

	/**
	 * Get the xvalue of this vector.
	 * 
	 * @return xvalue
	 */
	public final double getX() {
		return this.xvalue;
	}

	/**
	 * Get the yvalue of this vector.
	 * 
	 * @return yvalue
	 */
	public final double getY() {
		return this.yvalue;
	}

	/**
	 * Get the zvalue of this vector.
	 * 
	 * @return zvalue
	 */
	public final double getZ() {
		return this.zvalue;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		final int result = 1;
		long temp;
		// Built from the same bit patterns that equals compares. The coordinates are mutable, so
		// changing a tuple while it sits in a hash collection makes it unreachable there.
		temp = Double.doubleToLongBits(this.xvalue);
		int value = PRIME * result + (int) (temp ^ (temp >>> BITWIDTH));
		temp = Double.doubleToLongBits(this.yvalue);
		value = PRIME * value + (int) (temp ^ (temp >>> BITWIDTH));
		temp = Double.doubleToLongBits(this.zvalue);
		value = PRIME * value + (int) (temp ^ (temp >>> BITWIDTH));
		return value;
	}

	/**
	 * Calculate length of this vector.
	 * 
	 * @return this vector length.
	 */
	public final double length() {
		return Math.sqrt(this.xvalue * this.xvalue + this.yvalue * this.yvalue
				+ this.zvalue * this.zvalue);
	}

	/**
	 * Normalize.
	 */
	public final void normalize() {
		final double len = this.length();
		// A zero vector is left unchanged rather than becoming NaN.
		if (len != 0.0) {
			this.scale(1 / this.length());
		}
	}

	/**
	 * Scale this vector by factor m.
	 * 
	 * @param m
	 */
	public final void scale(final double m) {
		this.xvalue *= m;
		this.yvalue *= m;
		this.zvalue *= m;
	}

	/**
	 * Set this vector to m*v.
	 * 
	 * @param m
	 * @param v
	 */
	public final void scale(final double m, final Tuple3D v) {
		// Reads v's components before overwriting its own, so this may be passed as v.
		this.xvalue = m * v.xvalue;
		this.yvalue = m * v.yvalue;
		this.zvalue = m * v.zvalue;
	}

	/**
	 * Set the xvalue of this vector.
	 * 
	 * @param x
	 */
	public final void setX(final double x) {
		this.xvalue = x;
	}

	/**
	 * Set the yvalue of this vector.
	 * 
	 * @param y
	 */
	public final void setY(final double y) {
		this.yvalue = y;
	}

	/**
	 * Set the zvalue of this vector.
	 * 
	 * @param z
	 */
	public final void setZ(final double z) {
		this.zvalue = z;
	}

	/**
	 * Subtract v from this vector.
	 * 
	 * @param v
	 */
	public final void sub(final Tuple3D v) {
		this.xvalue -= v.xvalue;
		this.yvalue -= v.yvalue;
		this.zvalue -= v.zvalue;
	}

	/**
	 * Subtract, set this vector to v minus w.
	 * 
	 * @param v
	 * @param w
	 */
	public final void sub(final Tuple3D v, final Tuple3D w) {
		// Each component reads only its own components of v and w, so this may be passed as v or
		// w.
		this.xvalue = v.xvalue - w.xvalue;
		this.yvalue = v.yvalue - w.yvalue;
		this.zvalue = v.zvalue - w.zvalue;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append('<');
		s.append(NumberOutput.digits(xvalue, DETAIL));
		s.append(COMMA);
		s.append(NumberOutput.digits(yvalue, DETAIL));
		s.append(COMMA);
		s.append(NumberOutput.digits(zvalue, DETAIL));
		s.append('>');
		return s.toString();
	}
}
