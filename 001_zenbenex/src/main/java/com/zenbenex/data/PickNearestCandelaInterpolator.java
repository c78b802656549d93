/*
 * Returns the stored candela value at the table angles nearest a requested direction, without
 * interpolating.
 */
package com.zenbenex.data;

/**
 * Creates an Interplator which will pick the nearest candela value.
 * 
 */
public class PickNearestCandelaInterpolator extends AbstractCandelaInterpolator {

	PickNearestCandelaInterpolator(final Ies data) {
		super(data);
	}

	@Override
	public final double getCandela(final double h, final double v) {
		double mycalpha = h;
		double mycbeta = v;

		// Type 1 (C) folds only the horizontal angle by its symmetry. Type 2 (B) clamps or mirrors
		// both angles. Any other type uses the angles unchanged.
		if (1 == getData().getPhotometricType()) {
			mycalpha = IesUtils
					.normalizeCAngle(mycalpha, getData().getHorizontalAngles());
		} else if (2 == getData().getPhotometricType()) {
			mycalpha = IesUtils
					.normalizeBAngle(mycalpha, getData().getHorizontalAngles());
			mycbeta = IesUtils
					.normalizeBAngle(mycbeta, getData().getVerticalAngles());
		}
		// The radian angles are matched against degree arrays. An angle left outside the array
		// range throws IllegalArgumentException.
		int calphareferenc = IesUtils.angle2index(mycalpha,
				getData().getHorizontalAngles());
		int cbetareferenc = IesUtils.angle2index(mycbeta,
				getData().getVerticalAngles());
		mycalpha = getData().getCandela(calphareferenc, cbetareferenc);
		return(mycalpha);
	}

}
