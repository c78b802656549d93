package com.zenbenex.data;

import com.zenbenex.exceptions.NotYetImplementedException;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.Constants;
import com.zenbenex.util.Math2;

import java.io.BufferedReader;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Alternative derived Eulumdat using IntensityCalculatorStrategy
 */
public final class Eulumdat2 extends Eulumdat implements IEulumdat {

	private static final String RETURNS = " ) returns ";
	private static final String GAMMA_INDEX_OUT_OF_BOUNDS = "Gamma index out of bounds ";
	private static final String SYMMETRY = ", Symmetry: ";
	private static final String LIMIT = ", limit ";
	private static final String EQUIDISTANT = " Equidistant";
	private static final String C_PLANE_INDEX_OUT_OF_BOUNDS = " C-plane index out of bounds ";
	private static final String VARIABLE = " Variable ";
	private static final int INT_4 = 4;

	/**
	 @param in reader of the data
	 @param fn file name
	 @throws ParserException
	 */
	Eulumdat2(final BufferedReader in, final String fn) throws ParserException {
		super(in, fn);
		init();
	}

	/**
	 ctor
	 @param eulumdat
	 @param forcesym
	 */
	Eulumdat2(final Eulumdat2 eulumdat, final boolean forcesym) {
		// The strategy is not copied; init() starts the copy on Quadratic again.
		super(eulumdat, forcesym);
		init();
	}

	/**
	 * Does not call init(), so no strategy is set. setIntensityCalculatorStrategy must be called
	 * before getIntensity.
	 */
	Eulumdat2() {
		super();

	}

	private static final Logger LOGGER = Logger.getLogger(Eulumdat2.class.getName());
	private IntensityCalculator intensityGetter;// should be 1 of ThreePoints or Quadratic intensityGetter

	/**
	 Starts with the Quadratic intensityGetter.
	 */
	private void init() {
		intensityGetter = new Quadratic(this);
	}

	public static double normalizeAngle(final double anyAngle) {
		double norm = anyAngle;
		// The result lies in [0, 2pi]. Exactly 2pi is returned unchanged, and -pi/2 becomes 3pi/2.
		if (anyAngle < 0 || anyAngle > IConstants.TWOPI) {
			norm = anyAngle % IConstants.TWOPI;
		}
		if (norm < 0) {
			norm += IConstants.TWOPI;
		}
		return norm;
	}

	@Override
	public double getLuminance(final double gamma) throws NotYetImplementedException {
		// Starts at 0, so with no planes or only non-positive values the result is 0.
		double result = 0.0;
		for (int i = 0; i < mC; i++) {
			final double thisC = IConstants.DTOR * i * dC;
			final double thisCplaneLuminance = getLuminance(thisC, gamma);
			if (thisCplaneLuminance > result) {
				result = thisCplaneLuminance;
			}
		}
		return result;
	}

	public double getLuminance(final double c, final double gamma) {
		double result = getIntensity(c, gamma);
		double projected = projectedArea(c, gamma);
		// A zero projected area returns 0 instead of dividing by zero.
		if (0 == projected) {
			return 0;
		}
		result /= projected;
		return result;
	}

	/**
	 @param combi the light combination number to use
	 @return the lampset luminous flux in kilolumen
	 @throws IllegalArgumentException when combi does not exist
	 */
	@Override
	public double getLuminaireKiloLumen(final int combi) {
		// Only the upper bound is checked; a negative combi goes on to getLampSetRO.
		if (combi >= getNumberOfLampSets()) {
			throw new IllegalArgumentException("Reference non-existent lamp combination");
		}
		return 0.001 * getLampSetRO(combi).getTotalLumen();
	}

	/**
	 @param c c-plane
	 @param gamma gamma
	 @return (lamp) (luminous) projected area
	 */
	@Override
	public double projectedArea(final double c, final double gamma) {
		// gamma and c are in radians. The bottom face counts by cos(gamma), the sides by
		// sin(gamma).
		double result = Math.cos(gamma) * bottomArea();
		if (0.0 == getLuminousWidth()) {// no width. disk area
			// A round luminaire has no separate long side, so only the short side area is used.
			result += Math.sin(gamma) * shortSideArea(c);
		} else {
			result += Math.sin(gamma) * (Math.abs(Math.cos(c)) * shortSideArea(c) + Math.abs(Math.sin(c)) * longSideArea(c));
		}
		return result;
	}

	/**
	 disk or rectangle
	 @return bottom area
	 */
	protected double bottomArea() {
		double area = 0.0;// m**2
		if (0.0 == getLuminousWidth()) {// round luminaire
			// Treats luminous length as a diameter in mm: pi*(L/2)^2*1e-6. L = 200 gives about
			// 0.0314 m2.
			area = getLuminousLength() * getLuminousLength() * 2.5e-07 * IConstants.PI;
		} else {// not round
			area = getLuminousLength() * getLuminousWidth() * IConstants.MM2_TO_M2;
		}
		return area;
	}

	/**
	 always square.
	 @param c c-plane
	 @return square
	 */
	protected double longSideArea(final double c) {
		double area = 0.0;// m**2
		// Strictly between pi/2 and 3pi/2 the C180 height applies; both boundaries use C0.
		if (c > Constants.EU_PI_OVER_2 && c < Constants.EU_3PI_OVER_2) {
			area = getLuminousLength() * getLuminousHeightC180() * IConstants.MM2_TO_M2;
		} else {
			area = getLuminousLength() * getLuminousHeightC0() * IConstants.MM2_TO_M2;
		}
		return area;
	}

	/**
	 rectangle or disk
	 @param c c-plane
	 @return square or rectangle
	 */
	protected double shortSideArea(final double c) {
		double area = 0.0;// m**2
		final double twidth;
		if (0.0 == getLuminousWidth()) {// round luminaire square area
			twidth = getLuminousLength();
		} else {
			twidth = getLuminousWidth();
		}
		// Above pi the C270 height applies; exactly pi uses C90.
		if (c > IConstants.PI) {
			area = twidth * getLuminousHeightC270() * IConstants.MM2_TO_M2;
		} else {
			area = twidth * getLuminousHeightC90() * IConstants.MM2_TO_M2;
		}

		return area;
	}

	@Override
	public double getIntensity(double c, double gamma) {
		// Permanently replaces Quadratic with ThreePoints the first time a single-plane or
		// rotational file is queried. Any other strategy set explicitly is left alone.
		if ((1 == mC || symmetry == Symmetry.ROTATION) && intensityGetter instanceof Quadratic) {
			// strategy only applicable if quadratic
			setIntensityCalculatorStrategy(new ThreePoints(this));
		}
		double result;
		result = intensityGetter.getIntensity(realQuadrant(c), gamma);
		// Only checked when assertions are enabled; otherwise NaN or infinity is returned as is.
		assert !Double.isNaN(result) && !Double.isInfinite(result) : getFileName() + " : Infinite or NaN in getIntensity()";

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("C=" + c + ", gamma " + gamma + " result = " + result + " intensityGetter=" + intensityGetter);
		}
		return result;
	}

	@Override
	public double getUpwardFluxFactor() {
		// 70 percent downward flux gives 0.3.
		return 1.0 - downwardFluxPerc / 100.0;
	}

	@Override
	public double getWallFluxFactor(final int k) {
		// Whatever flux is neither upward nor direct for index k.
		return 1.0 - getUpwardFluxFactor() - getDirectFluxFactor(k);
	}

	// Setter getter pairs
	@Override
	public double getDirectFluxFactor(final int k) {
		// k indexes dff directly with no range check.
		return dff[k];
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		// A plain Eulumdat that is not an Eulumdat2 never equals this, even when super.equals
		// would agree.
		if (!(object instanceof Eulumdat2)) {
			return false;
		}
		return super.equals(object);
	}

	@Override
	public int hashCode() {
		// Delegates to super, so it agrees with equals.
		return super.hashCode();
	}

	@Override
	public double getDc() {
		return dC;
	}

	@Override
	public void setDc(double dc) {
		this.dC = dc;
	}

	@Override
	public double getDg() {
		return dGamma;
	}

	@Override
	public void setDg(double dg) {
		this.dGamma = dg;
	}

	@Override
	public double getAngleC(int i) {
		// Wraps indexes at or above the plane count. A negative i stays negative and indexes
		// anglesC directly.
		final int index = i % getNoCPlanes();
		return anglesC[index];
	}

	@Override
	public int getAnglesCNumber() {
		return anglesC.length;
	}

	public void setAnglesC(double[] anglesC) {
		this.anglesC = Arrays.copyOf(anglesC, anglesC.length);
	}

	@Override
	public double getAngleGamma(final int i) {
		if (i >= 0 && i < nGamma) {
			return anglesGamma[i];
		} else {
			throw new IllegalArgumentException("Gamma index " + i + " out of range in " + fullpath);
		}
	}

	@Override
	public int getAnglesGammaNumber() {
		return anglesGamma.length;
	}

	public void setAnglesGamma(double[] anglesGamma) {
		this.anglesGamma = Arrays.copyOf(anglesGamma, anglesGamma.length);
	}

	@Override
	public void setNoCPlanes(int mc) {
		this.mC = mc;
	}

	@Override
	public int getNg() {
		return nGamma;
	}

	@Override
	public void setNg(int ng) {
		this.nGamma = ng;
	}

	@Override
	public void setIntensityValue(final int indexC, final int indexGamma, final double intensity) {
		if (indexGamma >= 0 && indexGamma < nGamma) {
			final int checkedIndexC = valuesArrayIndex(indexC);
			// negative 0 test
			final int limit = mc2() - mc1() + 1;
			if (checkedIndexC >= 0 && checkedIndexC < limit) {
				// Values are stored row by row per C plane: with nGamma = 37, plane 2, gamma 5
				// lands at 79.
				value[checkedIndexC * nGamma + indexGamma] = intensity;
			} else {
				throw new IllegalArgumentException(getFullPath() + (isVariableC() ? VARIABLE : EQUIDISTANT) + C_PLANE_INDEX_OUT_OF_BOUNDS + checkedIndexC + LIMIT + limit + SYMMETRY
						+ symmetry);
			}
		} else {
			throw new IllegalArgumentException(GAMMA_INDEX_OUT_OF_BOUNDS + indexGamma);
		}

	}

	@Override
	public double getValue(final int indexC, final int indexGamma) {
		if (indexGamma >= 0 && indexGamma < nGamma) {
			final int checkedIndexC = valuesArrayIndex(indexC);
			// negative 0 test
			final int limit = mc2() - mc1() + 1;
			if (checkedIndexC >= 0 && checkedIndexC < limit) {
				return value[checkedIndexC * nGamma + indexGamma];
			} else {
				throw new IllegalArgumentException(getFullPath() + (isVariableC() ? VARIABLE : EQUIDISTANT) + C_PLANE_INDEX_OUT_OF_BOUNDS + checkedIndexC + LIMIT + limit + SYMMETRY
						+ symmetry);
			}
		} else {
			throw new IllegalArgumentException(GAMMA_INDEX_OUT_OF_BOUNDS + indexGamma);
		}
	}

	// return value extracted from the raw array indexC onto gammaIndex
	@Override
	public double getRawValue(int rawIndex, int indexGamma) {
		// Uses rawIndex directly, with no symmetry folding, unlike getValue.
		if (indexGamma >= 0 && indexGamma < nGamma) {
			// negative 0 test
			final int limit = mc2() - mc1() + 1;
			if (rawIndex >= 0 && rawIndex < limit) {
				return value[rawIndex * nGamma + indexGamma];
			} else {
				throw new IllegalArgumentException(getFullPath() + (isVariableC() ? VARIABLE : EQUIDISTANT) + C_PLANE_INDEX_OUT_OF_BOUNDS + rawIndex + LIMIT + limit + SYMMETRY
						+ symmetry);
			}
		} else {
			throw new IllegalArgumentException(GAMMA_INDEX_OUT_OF_BOUNDS + indexGamma);
		}
	}

	@Override
	public double[] getValueCPlane(final int indexC) {
		final int checkedIndexC = valuesArrayIndex(indexC);
		final int limit = mc2() - mc1() + 1;
		// negative 0 test
		if (checkedIndexC >= 0 && checkedIndexC < limit) {
			final double[] result = new double[nGamma];
			// Returns a copy, so changing the result does not touch the stored values.
			System.arraycopy(value, checkedIndexC * nGamma, result, 0, nGamma);
			return result;
		} else {
			throw new IllegalArgumentException(getFullPath() + (isVariableC() ? VARIABLE : EQUIDISTANT) + C_PLANE_INDEX_OUT_OF_BOUNDS + checkedIndexC + LIMIT + limit + SYMMETRY
					+ symmetry);
		}
	}

	/**
	 @see #getValueCPlane(int)
	 @param rawIndexC index to call raw in raw array
	 @return copy of raw values
	 */
	@Override
	public double[] getRawValueCPlane(int rawIndexC) {
		final int limit = mc2() - mc1() + 1;

		if (rawIndexC >= 0 && rawIndexC < limit) {
			final double[] result = new double[nGamma];
			System.arraycopy(value, rawIndexC * nGamma, result, 0, nGamma);
			return result;
		} else {
			throw new IllegalArgumentException(getFullPath() + (isVariableC() ? VARIABLE : EQUIDISTANT) + C_PLANE_INDEX_OUT_OF_BOUNDS + rawIndexC + LIMIT + limit + SYMMETRY
					+ symmetry);
		}
	}

	@Override
	public int getNoCPlanes() {
		return mC;
	}

	@Override
	public int getNoCPlaneValues() {
		return (mc2() - mc1() + 1);
	}

	/**
	 Downward Flux fraction in %.
	 @return the PDF
	 */
	@Override
	public double getDownwardFluxPercentage() {
		return downwardFluxPerc;
	}

	/**
	 @return the meethoek
	 */
	@Override
	public double getTilt() {
		return meethoek;
	}

	/**
	 @return the opticalConversion
	 */
	@Override
	public double getOpticalConversionFactor() {
		return opticalConversion;
	}

	/**
	 @param numberOfLampSets the nrOfLampSets to set
	 */
	public void setNumberOfLampSets(int numberOfLampSets) {
		this.nrOfLampSets = numberOfLampSets;
	}

	/**
	 @return the nrOfLampSets
	 */
	@Override
	public int getNumberOfLampSets() {
		return nrOfLampSets;
	}

	@Override
	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	@Override
	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	/**
	 @return the productName
	 */
	@Override
	public String getProductName() {
		return productName;
	}

	/**
	 @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 @return the productCode
	 */
	@Override
	public String getProductCode() {
		return productCode;
	}

	/**
	 @param productCode the productCode to set
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	@Override
	public double getEfficacy() {
		return lor;
	}

	/**
	 @param lor
	 */
	public void setEfficacy(double lor) {
		this.lor = lor;
	}

	/**
	 @return the fileName
	 */
	@Override
	public String getFileName() {
		return fileName;
	}

	/**
	 @return the full path
	 */
	public String getFullPath() {
		return this.fullpath;
	}

	/**
	 @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 @return the dateName
	 */
	@Override
	public String getDateUser() {
		return dateUser;
	}

	/**
	 @param dateName the date to set
	 */
	public void setDateUser(String dateName) {
		this.dateUser = dateName;
	}

	/**
	 @return brand
	 */
	@Override
	public String getProductBrand() {
		return firma;
	}

	@Override
	public void setProductBrand(String firma) {
		this.firma = firma;
	}

	/**
	 @return the isym
	 */
	@Override
	public Symmetry getIsym() {
		return symmetry;
	}

	/**
	 @param isym the isym to set
	 */
	@Override
	public void setIsym(Symmetry isym) {
		this.symmetry = isym;
	}

	/**
	 @return the source type
	 */
	@Override
	public Source getItyp() {
		return source;
	}

	/**
	 @param ityp source enum access only
	 */
	@Override
	public void setItyp(final Source ityp) {
		this.source = ityp;
	}

	/**
	 @return the luminousHeightC0
	 */
	@Override
	public double getLuminousHeightC0() {
		return luminousHeightC0;
	}

	public void setLuminousHeightC0(final double luminousHeightC0) {
		this.luminousHeightC0 = luminousHeightC0;
	}

	/**
	 @return the luminousHeightC180
	 */
	@Override
	public double getLuminousHeightC180() {
		return luminousHeightC180;
	}

	public void setLuminousHeightC180(final double luminousHeightC180) {
		this.luminousHeightC180 = luminousHeightC180;
	}

	/**
	 @return the luminousHeightC270
	 */
	@Override
	public double getLuminousHeightC270() {
		return luminousHeightC270;
	}

	public void setLuminousHeightC270(final double luminousHeightC270) {
		this.luminousHeightC270 = luminousHeightC270;
	}

	/**
	 @return the luminousHeightC90
	 */
	@Override
	public double getLuminousHeightC90() {
		return luminousHeightC90;
	}

	public void setLuminousHeightC90(final double luminousHeightC90) {
		this.luminousHeightC90 = luminousHeightC90;
	}

	/**
	 @return the protocol
	 */
	@Override
	public String getProtocol() {
		return protocol;
	}

	/**
	 @param protocol the protocol to set
	 */
	@Override
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public void setIntensityCalculatorStrategy(IntensityCalculator calculator) {
		this.intensityGetter = calculator;
	}

	public IntensityCalculator getIntensityCalculatorStrategy() {
		return this.intensityGetter;
	}

	/**
	 @param index
	 @return the lampset, null if index is beyond the number of lamp sets
	 */
	@Override
	public ILampSet getLampSet(int index) {
		// Returns null for an index at or above the lamp set count. Negative indexes go straight
		// to the array.
		if (index < nrOfLampSets) {
			return lampSets[index];
		}
		return null;
	}

	@Override
	public ILampSetRO getLampSetRO(int index) {
		if (index < nrOfLampSets) {
			return lampSets[index];
		}
		return null;
	}

	/**
	 @param percent
	 */
	@Override
	public void setDownWardFluxPercentage(final double percent) {
		this.downwardFluxPerc = percent;
	}

	/**
	 @param k
	 @param v
	 */
	@Override
	public void setDirectFluxFactor(final int k, final double v) {
		dff[k] = v;
	}

	/**
	 Return true if this luminaire has an absolute photometry.
	 @return true = absolute
	 */
	@Override
	public boolean isAbsolute() {
		// Absolute photometry is marked by a single lamp set with a negative count.
		return (1 == getNumberOfLampSets()) && getLampSetRO(0).getAantal() < 0;
	}

	private boolean isVariableC() {
		// A C spacing of 0 marks variable C angles; only the error text depends on it.
		return 0.0 == dC;
	}

	@Override
	public double getHalfIntensityAngle(final double cPlane) {
		double gamma = 0;
		try {
			double centerI = getIntensity(cPlane, 0);// center beam
			final double halfI = centerI / 2.0;
			// Steps of 0.5 degree. Returns 0 if the intensity stays above half up to 90 degrees.
			for (; getIntensity(cPlane, gamma * IConstants.DTOR) > halfI; gamma += 0.5) {
				if (gamma >= 90.0) {
					return 0.0;
				}
			}
		} catch (IllegalArgumentException e) {
			// return 0
		}
		// If getIntensity throws, the angle reached so far is returned in radians.
		return (gamma * IConstants.DTOR);
	}

	@Override
	public double getHalfIlluminanceAngle(double cPlane) {
		double gamma = 0;
		try {
			double centerI = getIntensity(cPlane, 0);// center beam
			final double halfE = centerI / 2.0;
			// Same search as getHalfIntensityAngle, but weights intensity by cos(gamma) to follow
			// horizontal illuminance.
			for (; (getIntensity(cPlane, gamma * IConstants.DTOR) * Math.cos(gamma * IConstants.DTOR)) > halfE; gamma += 0.5) {
				if (gamma >= 90.0) {
					return 0.0;
				}
			}
		} catch (IllegalArgumentException e) {
			// return 0
		}
		return (gamma * IConstants.DTOR);
	}

	@Override
	public double getCenterBeamLux(final int lampindex) {
		if (lampindex >= getNumberOfLampSets()) {
			throw new IllegalArgumentException(fullpath + " has no LampSet[" + lampindex + "]");
		}
		// Intensity at C0, gamma 0 scaled by lamp set flux in kilolumen.
		return 0.001 * getIntensity(0.0, 0.0) * getLampSetRO(lampindex).getTotalLumen();
	}

	/**
	 @param c
	 @return the real c-plane to use based on the symmetry of the data in the
	 file. Results for RIGHT and/or BOTH Symmetry
	 */
	@Override
	public double realQuadrant(final double c) {
		return Math2.realQuadrant(getIsym().getSymmetry(), c);
	}

	/**
	 indexC fix c reflect const.
	 @param cPlaneAnglesIndex may be negative
	 @return complete c-planes array lookup index, index not raw value index.
	 */
	int valuesArrayIndex(final int cPlaneAnglesIndex) {
		// Folds any plane index, including negative ones, into a stored-value row. Java's % keeps
		// the dividend's sign, so with 24 planes -1 gives -1, corrected below to 23.
		int valueIndex = cPlaneAnglesIndex % getNoCPlanes();
		// guarantee to be positive
		if (valueIndex < 0) {
			valueIndex += getNoCPlanes();
		}
		// constant out of range quadrant results
		switch (symmetry.getSymmetry()) {
			case 0:// NONE_INT
				break;
			case 1:// ROTATION
				valueIndex = 0;
				break;
			// Mirror about C0-C180: with 24 planes and 13 stored rows, index 23 folds to 24-23 = 1
			// and index 15 to 9.
			case 2:// C_0_180_INT
				if (valueIndex >= getNoCPlaneValues()) {
					valueIndex = getNoCPlanes() - valueIndex;
					if (LOGGER.isLoggable(Level.FINER) && cPlaneAnglesIndex != valueIndex) {
						LOGGER.finer(" Symmetry.C_0_180_INT valuesArrayIndex( " + cPlaneAnglesIndex + " ) returns " + valueIndex);
					}
				}
				break;
			case 3:// C_90_270_INT
				// Shifts by a quarter turn before mirroring: with 24 planes index 0 becomes 6 and
				// index 20 becomes 26 % 24 = 2.
				valueIndex = (valueIndex + getNoCPlanes() / INT_4) % getNoCPlanes();
				if (valueIndex >= getNoCPlaneValues()) {
					valueIndex = getNoCPlanes() - valueIndex;
				}
				if (LOGGER.isLoggable(Level.FINER)) {
					if (cPlaneAnglesIndex != valueIndex) {
						LOGGER.finer("Symmetry.C_90_270_INT valuesArrayIndex( " + cPlaneAnglesIndex + " ) returns " + valueIndex);
					}
				}
				break;
			case 4:// QUAD_INT
				// Folds into the first half, then mirrors again about the quarter plane: with 24
				// planes and 7 rows, index 20 becomes 4.
				if (valueIndex >= getNoCPlanes() / 2) {
					valueIndex = getNoCPlanes() - valueIndex;
				}
				if (valueIndex >= getNoCPlaneValues()) {
					valueIndex = getNoCPlanes() / 2 - valueIndex;
				}
				if (LOGGER.isLoggable(Level.FINER)) {
					if (cPlaneAnglesIndex != valueIndex) {
						LOGGER.finer("Symmetry.QUAD_INT valuesArrayIndex( " + cPlaneAnglesIndex + " ) returns " + valueIndex);
					}
				}
				break;
			default:
				throw new IllegalArgumentException("No symmetry defined in " + getFullPath());
		}
		return valueIndex;
	}

	/**
	 @param radians
	 @return present the closest c-plane index to the input radians
	 */
	@Override
	public int findCPlaneIndex(final double radians) {
		return findCPlaneIndex(this, radians * IConstants.RTOD);
	}

	/**
	 Present the closest c-plane index to the input degrees.
	 @param eu the Eulumdat
	 @param degrees value to find the closest c-plane for
	 @return the closest c-plane index, the last c-plane index if none was closer
	 */
	public static int findCPlaneIndex(final Eulumdat2 eu, final double degrees) {
		int found = 0;// start with 0 as absolute minimum
		final double fdegrees = Math2.fmod(degrees, 360.0);
		for (int index = 0; index < eu.getNoCPlanes(); index++) {
			// Assumes ascending plane angles. It stops at the first plane that is farther than the
			// previous one, and ties move forward. With planes 0, 15, 30 and 20 degrees it returns
			// 1.
			if (!(Math.abs(fdegrees - eu.getAngleC(index)) <= Math.abs(fdegrees - eu.getAngleC(found)))) {
				return found;
			} else {
				found = index;
			}
		}
		// Reached only when distances never grew; returns the last index of anglesC.
		return eu.getAnglesCNumber() - 1;
	}

	/**
	 Check for c-plane 0=360 redundancy.
	 @return true if redundant c-plane 360 might safely be discarded
	 */
	@Override
	public boolean hasCplane360() {
		boolean result = getNoCPlanes() > 1;
		// A 360 plane duplicating 0 needs more than one plane, an odd number of stored rows and a
		// last angle exactly equal to 360.0.
		result &= (getNoCPlaneValues() & 1) == 1;
		// Bitwise comparison, so 359.9999 does not count as 360.
		result &= Double.doubleToLongBits(360.0) == Double.doubleToLongBits(getAngleC(getAnglesCNumber() - 1));
		return result;
	}

}
