package com.zenbenex.direct;

import com.zenbenex.pos3d.Point3D;
import com.zenbenex.pos3d.Tuple3D;

/**
 * A specialized Point3D with syntactical sugar methods for white-list of what
 * we need.
 */
public class PointOfCalculation extends Point3D {

	/** how much light... */
	private double lux = 0.0d;

	/** get lux level */
	@Deprecated
	public final double getLux() {
		// AbstractOnePassVisitor keeps its own totals and never reads or writes this field.
		return lux;
	}

	/** set lux level */
	@Deprecated
	public final void setLux(double lux) {
		this.lux = lux;
	}

	/** Reset to the famous ZERO lux data */
	@Deprecated
	public final void resetLux() {
		this.lux = 0.0d;
	}

	/** add to lux */
	@Deprecated
	public final void addLux(double l) {
		this.lux += l;
	}

	public PointOfCalculation() {
		super();
	}

	public PointOfCalculation(double x, double y, double z) {
		super(x, y, z);
	}

	public PointOfCalculation(Tuple3D t1) {
		super(t1);
	}

	@Override
	public final String toString() {
		// The leading newline makes a list of points, as printed by FieldOfCalculation.toString,
		// show one point per line.
		return "\n" + super.toString();
	}

}
