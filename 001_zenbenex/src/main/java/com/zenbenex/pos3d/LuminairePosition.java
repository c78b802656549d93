package com.zenbenex.pos3d;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.exceptions.ParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class LuminairePosition. This class combines a position in space and the
 * rotation around the z-axis with one eulumdat file
 * 
 * If you use rotation around the x-axis then the delta angles have to be
 * calculated by rotation
 */
public class LuminairePosition {

	/** The Constant POINT3D_POINT3D_DOUBLE_SEMICYLINDRICAL_ILLUMINANCE. */
	private static final String POINT3D_POINT3D_DOUBLE_SEMICYLINDRICAL_ILLUMINANCE = "Point3D, Point3D - double semicylindricalIlluminance=";

	/** The Constant POINT3D_DOUBLE_HEMISPERICAL_ILLUMINANCE. */
	private static final String POINT3D_DOUBLE_HEMISPERICAL_ILLUMINANCE = "Point3D - double hemispericalIlluminance=";

	/** The Constant POINT3D_POINT3D_DOUBLE_VERTICAL_ILLUMINANCE. */
	private static final String POINT3D_POINT3D_DOUBLE_VERTICAL_ILLUMINANCE = "Point3D, Point3D - double verticalIlluminance=";

	/** The Constant POINT3D_DOUBLE_HORIZONTAL_ILLUMINANCE. */
	private static final String POINT3D_DOUBLE_HORIZONTAL_ILLUMINANCE = "Point3D - double horizontalIlluminance=";

	/** The Constant POINT3D_DOUBLE_INTENSITY. */
	private static final String POINT3D_DOUBLE_INTENSITY = "Point3D - double intensity=";

	/** The Constant EXCEPTION. */
	private static final String EXCEPTION = "exception: ";

	/** The Constant FOUR. */
	private static final int FOUR = 4;

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger
			.getLogger(LuminairePosition.class.getName());

	/** The position. */
	private Point3D position;

	/**
	 * The productID to the eulumdat file.
	 */
	private String id;

	/** The eulumdat path. */
	private String eulumdatPath;

	/** The data. */
	private IEulumdatRO data = null;

	/**
	 * The orientation around the z-axis.
	 */
	private double zOrientation;

	/**
	 * The tilt of the luminaire around the y-axis pointing into the x-axis.
	 */
	private double yTilt;

	/**
	 * Check the rotation around the x-axis. If any, then the delta angles
	 * between observer and luminaire have to be calculated by rotation and a
	 * method created for that.
	 */
	private double xRotation;

	/**
	 * Get data, if not loaded yet read the eulumdat file.
	 *
	 * @return the IEulumdatRO data
	 */
	private IEulumdatRO data() {
		// Loads the file lazily on first use. On an IOException or ParserException the error is
		// logged and rethrown as an IllegalStateException, and the next call tries the file again.
		if (data == null) {
			try {
				data = EulumdatFactory.eulumdatROFromFilename(getEulumdatPath());
				if (data.getNumberOfLampSets() > 1) {
				} // if

			} catch (IOException | ParserException e) {
				LOGGER.severe(EXCEPTION + e);
				throw new IllegalStateException(EXCEPTION + e, e);
			}
		}
		return data;
	}

	/**
	 * Instantiates an empty luminaire position.
	 */
	protected LuminairePosition() {
	}

	/**
	 * Instantiates a new luminaire position.
	 *
	 * @param position
	 *            the position
	 * @param orientation
	 *            the orientation
	 * @param tilt
	 *            the tilt
	 * @param rotation
	 *            the rotation
	 * @param productID
	 *            the product ID
	 * @param eulumdat
	 *            the eulumdat
	 */
	public LuminairePosition(final Point3D position, final double orientation,
			final double tilt, final double rotation, final String productID,
			IEulumdatRO eulumdat) {
		this.zOrientation = orientation;
		this.yTilt = tilt;
		this.xRotation = rotation;
		setPosition(position);
		setProductID(productID);
		// A supplied eulumdat object is used as is, so data() never reads a file for this instance
		// unless data is null.
		this.data = eulumdat;
	}

	/**
	 * Get the intensity in cd at operator position.
	 *
	 * @param eyePosition
	 *            the eye position
	 * @return the intensity
	 */
	@Deprecated
	public final double getIntensity(final Point3D eyePosition) {
		return calcIntensity(eyePosition);
	}

	/**
	 * Calculate the intensity in cd at operator position.
	 * 
	 * Long hand method using the angles between the points directly.
	 *
	 * @param eyePosition
	 *            the eye position
	 * @return the intensity
	 */
	public final double calcIntensityOld(final Point3D eyePosition) {
		// Applies zOrientation by adding it to C rather than rotating the vector. yTilt is
		// ignored, so this matches calcIntensity only when the tilt is zero.
		checkPositionParameters("calcIntensity");
		double intensity = 0.0;
		// C-value: angle to point in x,y plane
		final double c = Point3D.getAngleC(eyePosition, getPosition());
		// Gamma value: angle to point from plane
		final double g = Point3D.getAngleGamma(eyePosition, getPosition());
		final double c2 = c + this.getzOrientation();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("LuminairePosition.calcIntensity() position "
					+ getPosition() + " seen from " + eyePosition + " gives C="
					+ c2 + " and gamma=" + g);
		}
		// Table values are per kilolumen, and scaling by the kilolumen of lamp set 0 gives
		// candela. For example, 250 cd/klm at 3.2 klm gives 800 cd.
		final double iCdKlm = data().getIntensity(c2, g);
		final double luminaireKiloLumen = data().getLuminaireKiloLumen(0);
		intensity = luminaireKiloLumen * iCdKlm;
		return intensity;
	}

	/**
	 * Calculate the intensity in cd at operator position.
	 * 
	 * Short (default) method with transformations
	 *
	 * @param eyePosition
	 *            the eye position
	 * @return the intensity
	 */
	public final double calcIntensity(final Point3D eyePosition) {
		double intensity = 0.0;

		// A non-zero xRotation throws here, before any geometry is computed.
		checkPositionParameters("calcIntensityWithTilt");
		double l1, l2, newX, newY, newZ, sin, cos;
		Point3D p = new Point3D();

		// p points from the luminaire to the eye, in room coordinates.
		p.sub(eyePosition, this.getPosition());
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer(eyePosition + " - " + this.getPosition() + " = " + p);
		}
		l1 = p.length();

		// With assertions enabled, the eye must lie strictly below the luminaire.
		assert p.getZ() < 0.0;

		// Phase 1: rotate around z-axis with alpha
		if (0.0 != getzOrientation()) {
			cos = Math.cos(this.getzOrientation());
			sin = Math.sin(this.getzOrientation());
			newX = cos * p.getX() - sin * p.getY();
			newY = sin * p.getX() + cos * p.getY();

			p.setX(newX);
			p.setY(newY);
		}

		// Phase 2: apply the y-tilt with beta
		if (0.0 != getyTilt()) {
			cos = Math.cos(this.getyTilt());
			sin = Math.sin(this.getyTilt());
			newY = cos * p.getY() + sin * p.getZ();
			newZ = cos * p.getZ() - sin * p.getY();

			p.setY(newY);
			p.setZ(newZ);
		}

		// Phase 3: apply the x-rotation with gamma
		if (0.0 != getxRotation()) {
			cos = Math.cos(this.getxRotation());
			sin = Math.sin(this.getxRotation());
			newX = cos * p.getX() - sin * p.getZ();
			newZ = -sin * p.getX() - cos * p.getZ();

			p.setX(newX);
			p.setZ(newZ);
		}

		l2 = p.length();
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("Transformed p : " + p + ", length: " + l2);
		}
		// A rotation must keep the vector length. A change larger than TINY means the matrix
		// entries above no longer form a rotation.
		assert Math.abs(l2 - l1) < Tuple3D.TINY : getClass().getName()
				+ " coordinate transformation changed length";

		// C-value: angle to point in x,y plane
		final double c = Point3D.getAngleC(p, Point3D.ORIGIN);
		// Gamma value: angle to point from plane
		final double g = Point3D.getAngleGamma(p, Point3D.ORIGIN);

		final double iCdKlm = data().getIntensity(c, g);
		final double luminaireKiloLumen = data().getLuminaireKiloLumen(0);
		intensity = luminaireKiloLumen * iCdKlm;
		return intensity;
	}

	/**
	 * Get the projected area of a luminaire at operator position.
	 *
	 * @param eyePosition
	 *            the eye position
	 * @return the projected area
	 */
	public final double getProjectedArea(final Point3D eyePosition) {
		checkPositionParameters("getProjectedArea");
		// C-value: angle to point in x,y plane
		final double c = Point3D.getAngleC(eyePosition, getPosition());
		// Gamma value: angle to point from plane
		final double g = Point3D.getAngleGamma(eyePosition, getPosition());

		// Uses the calcIntensityOld angle convention: eye-to-luminaire direction, with C shifted
		// by zOrientation.
		return data().projectedArea(c + this.getzOrientation(), g);
	}

	/**
	 * Get the luminance for this LuminairePosition seen from the viewPoint
	 * position.
	 *
	 * @param viewPoint
	 *            the view point
	 * @return the luminance in cd/m2
	 */
	public final double getLuminance(final Point3D viewPoint) {
		// A zero projected area in this direction gives an infinite or NaN luminance.
		return calcIntensity(viewPoint) / this.getProjectedArea(viewPoint);
	}

	/**
	 * Get the solid angle of the source at viewPoint.
	 *
	 * @param viewPoint
	 *            the view point
	 * @return the solid angle
	 */
	public final double getSolidAngle(final Point3D viewPoint) {
		Point3D delta = new Point3D();

		// Small-source approximation: solid angle = projected area / r². For example, 0.1 m² seen
		// from 5 m gives 0.004 sr.
		delta.sub(this.getPosition(), viewPoint);
		final double r = delta.length();
		return this.getProjectedArea(viewPoint) / (r * r);
	}

	/**
	 * Get the horizontal illuminance in lux from this LuminairePosition at the
	 * calculation point.
	 *
	 * @param calcPoint
	 *            the calc point
	 * @return horizontal illuminance
	 * 
	 */
	@Deprecated
	public final double getHorizontalIlluminanceAt(final Point3D calcPoint) {
		return calcHorizontalIlluminanceAt(calcPoint);
	}

	/**
	 * Calculate the horizontal illuminance in lux from this LuminairePosition
	 * at the calculation point.
	 *
	 * @param calcPoint
	 *            the calc point
	 * @return horizontal illuminance
	 * 
	 */
	public final double calcHorizontalIlluminanceAt(final Point3D calcPoint) {
		checkPositionParameters("calcHorizontalIlluminanceAt");

		double horizontalIlluminance;
		final double intensity = calcIntensity(calcPoint);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_DOUBLE_INTENSITY + intensity);
		}

		// Below 1e-7 cd the result is exactly 0.0, and the angle and distance work is skipped.
		if (intensity < 1e-7) { // prevent exactly zero intensity
			return 0.0;
		}

		// Gamma value: angle to point from plane
		final double epsilon = Point3D.getAngleGamma(calcPoint, getPosition());
		final double cosepsilon = Math.cos(epsilon);
		final Point3D diff = new Point3D();
		diff.sub(getPosition(), calcPoint);

		// With h the height difference and d the distance, h = d·cos ε, so I·cos³ε / h² equals
		// I·cos ε / d². For example, 1000 cd straight above at h = 2 m gives 250 lx. Squaring
		// makes the sign of zvalue irrelevant.
		final double factor = cosepsilon * cosepsilon * cosepsilon;
		horizontalIlluminance = factor * intensity
				/ (diff.zvalue * diff.zvalue);

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_DOUBLE_HORIZONTAL_ILLUMINANCE
					+ horizontalIlluminance);
		}
		return horizontalIlluminance;
	}

	/**
	 * Check the installation situation with relation to absence of rotation
	 * around the x-axis. This must be verified because otherwise the delta
	 * angles between observer and luminaire have to be calculated by rotation
	 * around all three axes.
	 *
	 * @param method
	 *            the method
	 */
	private void checkPositionParameters(final String method) {
		// Every calculation method calls this first, so any non-zero xRotation makes them all
		// throw IllegalArgumentException. The comparison is exact, and -0.0 passes as zero.
		if (0.0 != this.getxRotation()) {
			throw new IllegalArgumentException(
					"Rotation around x-axis not yet implemented and tested in "
							+ this.getClass().getName() + "." + method);
		}
	}

	/**
	 * Get the vertical illuminance (all directions) in lux from this
	 * LuminairePosition at the calculation point.
	 *
	 * @param calcPoint
	 *            the calc point
	 * @return vertical illuminance
	 * 
	 */
	@Deprecated
	public final double getVerticalIlluminanceAt(final Point3D calcPoint) {
		return this.calcVerticalIlluminanceAt(calcPoint);
	}

	/**
	 * Calculate the vertical illuminance (all directions) in lux from this
	 * LuminairePosition at the calculation point.
	 *
	 * @param calcPoint
	 *            the calculation point
	 * @return vertical illuminance
	 * 
	 */

	public final double calcVerticalIlluminanceAt(final Point3D calcPoint) {
		checkPositionParameters("calcVerticalIlluminanceAt");
		double verticalIlluminance;
		final double intensity = calcIntensity(calcPoint);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_DOUBLE_INTENSITY + intensity);
		}

		// prevent exactly zero intensity or on downstream points
		if (intensity < 1e-7
				|| this.getPosition().getX() < calcPoint.getX()) {
			return 0.0;
		}

		final double alpha = this.calculateAlpha(calcPoint, getPosition());
		// Gamma value: angle to point from plane
		final double epsilon = Point3D.getAngleGamma(calcPoint, getPosition());
		final double cosepsilon = Math.cos(epsilon);
		final double sinepsilon = Math.sin(epsilon);
		final Point3D diff = new Point3D();
		diff.sub(getPosition(), calcPoint);

		final double factor0 = Math.cos(alpha);
		final double factor1 = cosepsilon * cosepsilon;
		final double factor2 = sinepsilon;
		// The sin ε factor makes a luminaire straight above calcPoint (ε = 0) contribute 0.
		final double factor = factor0 * factor1 * factor2;

		// 1.5 m is the eye height over the floor
		verticalIlluminance = factor
				* intensity
				/ ((diff.zvalue - 1.5) * (diff.zvalue - 1.5));
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_POINT3D_DOUBLE_VERTICAL_ILLUMINANCE
					+ verticalIlluminance);
		}
		return verticalIlluminance;
	}

	/**
	 * Get the hemispherical illuminance in lux from this LuminairePosition at
	 * the calculation point.
	 *
	 * @param calcPoint
	 *            the calculation point
	 * @return hemispherical illuminance
	 * 
	 */
	@Deprecated
	public final double getHemisphericalIlluminanceAt(final Point3D calcPoint) {
		return calcHemisphericalIlluminanceAt(calcPoint);
	}

	/**
	 * Calculate the hemispherical illuminance in lux from this
	 * LuminairePosition at the calculation point.
	 *
	 * @param calcPoint
	 *            the calculation point
	 * @return hemispherical illuminance
	 * 
	 */

	public final double calcHemisphericalIlluminanceAt(final Point3D calcPoint) {
		checkPositionParameters("calcHemisphericalIlluminanceAt");

		double hemisphericalIlluminance;
		final double intensity = calcIntensity(calcPoint);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_DOUBLE_INTENSITY + intensity);
		}

		if (intensity < 1e-7) { // prevent exactly zero intensity
			return 0.0;
		}

		// Gamma value: angle to point from plane
		final double epsilon = Point3D.getAngleGamma(calcPoint, getPosition());
		final double cosepsilon = Math.cos(epsilon);
		final Point3D diff = new Point3D();
		diff.sub(getPosition(), calcPoint);

		// The factor is cos²ε + cos³ε, divided by 4h². At ε = 0 the factor is 2, so E = I / (2h²).
		// For example, 1000 cd at h = 2 m gives 125 lx.
		final double factor1 = cosepsilon * cosepsilon;
		final double factor2 = factor1 * cosepsilon;
		final double factor = factor1 + factor2;

		hemisphericalIlluminance = factor * intensity
				/ (FOUR * diff.zvalue * diff.zvalue);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_DOUBLE_HEMISPERICAL_ILLUMINANCE
					+ hemisphericalIlluminance);
		}
		return hemisphericalIlluminance;
	}

	/**
	 * Get the semicylindrical illuminance in lux from this LuminairePosition at
	 * the calculation point from the view of the viewPoint. Note that the
	 * angles are between the viewPoint and the position.
	 *
	 * @param calcPoint
	 *            the calculation point
	 * @param viewPoint
	 *            the view point
	 * @return semicylindrial illuminance
	 * 
	 */
	@Deprecated
	public final double getSemiCylindricalIlluminanceAt(
			final Point3D calcPoint, final Point3D viewPoint) {

		return this.calcSemiCylindricalIlluminanceAt(calcPoint, viewPoint);
	}

	/**
	 * Calculate the semicylindrical illuminance in lux from this
	 * LuminairePosition at the calculation point from the view of the
	 * viewPoint. Note that the angles are between the viewPoint and the
	 * position.
	 *
	 * @param calcPoint
	 *            the calculation point
	 * @param viewPoint
	 *            the view point
	 * @return semicylindrial illuminance
	 * 
	 */

	public final double calcSemiCylindricalIlluminanceAt(
			final Point3D calcPoint, final Point3D viewPoint) {
		checkPositionParameters("calcSemiCylindricalIlluminanceAt");

		double semicylindricalIlluminance;
		final double intensity = calcIntensity(calcPoint);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_DOUBLE_INTENSITY + intensity);
		}
		if (intensity < 1e-7) { // prevent exactly zero intensity
			return 0.0;
		}

		// Alpha is the azimuth from calcPoint to the luminaire minus the azimuth from calcPoint to
		// viewPoint.
		final double alpha = this.calculateAlpha(calcPoint, viewPoint);

		// Gamma value: angle to point from plane
		final double epsilon = Point3D.getAngleGamma(calcPoint, getPosition());
		final double cosepsilon = Math.cos(epsilon);
		final double sinepsilon = Math.sin(epsilon);
		final Point3D diff = new Point3D();
		diff.sub(getPosition(), calcPoint);

		// This is 2 when luminaire and viewer lie in the same direction from calcPoint and 0 when
		// they are opposite.
		final double factor0 = 1.0 + Math.cos(alpha);
		final double factor1 = cosepsilon * cosepsilon;
		final double factor2 = sinepsilon;
		// For example, α = 0 and ε = π/4 give 2 · 0.5 · 0.707 ≈ 0.707. With ε = 0 the product is
		// 0.
		final double factor = factor0 * factor1 * factor2;

		// 1.5 m is the eye height over the floor
		semicylindricalIlluminance = factor
				* intensity
				/ (Math.PI * (diff.zvalue - 1.5) * (diff.zvalue - 1.5));
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(POINT3D_POINT3D_DOUBLE_SEMICYLINDRICAL_ILLUMINANCE
					+ semicylindricalIlluminance);
		}
		return semicylindricalIlluminance;
	}

	/**
	 * Calculate the difference of the two azimuth angles.
	 *
	 * @param calcPoint
	 *            the calc point
	 * @param viewPoint
	 *            the view point
	 * @return alpha
	 */
	public final double calculateAlpha(final Point3D calcPoint,
			final Point3D viewPoint) {
		// Both azimuths are in 0..2π, so the difference lies in (-2π, 2π). Callers only take its
		// cosine, so no wrapping is needed.
		final double calcAngle = Point3D.getAngleC(calcPoint, getPosition());
		final double observerAngle = Point3D.getAngleC(calcPoint, viewPoint);
		return calcAngle - observerAngle;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return getProductID() + " at " + getPosition();
	}

	/**
	 * Sets the eulumdat path.
	 *
	 * @param path
	 *            the new eulumdat path
	 */
	public final void setEulumdatPath(final String path) {
		this.eulumdatPath = path;
	}

	/**
	 * Sets the eulumdat.
	 *
	 * @param eulumdatString
	 *            the eulumdat string
	 * @param fn
	 *            the fn
	 * @throws ParserException
	 *             the parser exception
	 */
	public final void setEulumdat(final String eulumdatString, final String fn)
			throws ParserException {
		// Parses the text directly and replaces any data already held. Because data() reads the
		// file only while data is null, the eulumdat path is not used afterwards.
		BufferedReader b = new BufferedReader(new StringReader(eulumdatString));
		this.data = EulumdatFactory.eulumdatROFromBufferedReader(b, fn);
	}

	/**
	 * Gets the eulumdat path.
	 *
	 * @return the eulumdat path
	 */
	public final String getEulumdatPath() {
		return eulumdatPath;
	}

	/**
	 * Sets the product ID.
	 *
	 * @param productID
	 *            the new product ID
	 */
	public final void setProductID(final String productID) {
		this.id = productID;
	}

	/**
	 * Gets the product ID.
	 *
	 * @return the product ID
	 */
	public final String getProductID() {
		return id;
	}

	/**
	 * Sets the position.
	 *
	 * @param position
	 *            the new position
	 */
	public final void setPosition(final Point3D position) {
		// Stores the reference, so later changes to the caller's Point3D also move this luminaire.
		this.position = position;
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	public final Point3D getPosition() {
		return position;
	}

	/**
	 * Gets the z-orientation, which is measured around the z-axis pointing from
	 * positive x to positive y.
	 *
	 * @return the z-orientation
	 */
	public final double getzOrientation() {
		return zOrientation;
	}

	/**
	 * Sets the z-orientation, which is measured around the z-axis pointing from
	 * positive x to positive y.
	 *
	 * @param zOrientation
	 *            the new z-orientation
	 */
	public final void setzOrientation(final double zOrientation) {
		// Radians, because the value is passed straight to Math.cos and Math.sin. An exact 0.0
		// skips the z rotation.
		this.zOrientation = zOrientation;
	}

	/**
	 * Gets the y-tilt around the y-axis.
	 *
	 * @return the y tilt
	 */
	public final double getyTilt() {
		return yTilt;
	}

	/**
	 * Sets the y-tilt around the y-axis.
	 *
	 * @param yTilt
	 *            the new y tilt
	 */
	public final void setyTilt(final double yTilt) {
		this.yTilt = yTilt;
	}

	/**
	 * Gets the x-rotation, which is measured around the x-axis pointing from
	 * positive y to positive z.
	 *
	 * @return the x rotation
	 */
	public final double getxRotation() {
		return xRotation;
	}

	/**
	 * Sets the x-rotation, which is measured around the x-axis pointing from
	 * positive y to positive z.
	 *
	 * @param xRotation
	 *            the new x rotation
	 */
	public final void setxRotation(final double xRotation) {
		this.xRotation = xRotation;
	}

}
