/*
 * Holds one luminaire's photometric data: header values, keyword properties, vertical and
 * horizontal angle lists, and a flat candela table that stores row h at index h * nrVerticalAngles
 * + v. Getters swap in defaults for unset values, such as a ballast factor of 1 and "undefined"
 * for strings. Lookups by angle go through a CandelaInterpolator that is picked from the
 * photometric type, so it must be rebuilt with setInterpolator() whenever the type, angles or
 * candelas change. asTypeC copies the data and resamples type-2 data onto an even type-1 grid, and
 * toString writes the data back out as IES text.
 */
package com.zenbenex.data;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Objects;

/**
 * IES data with LM-63 support
 */
public class IesData implements Ies
{
	private static final String VERTICAL_ANGLE_INDEX_OUT_OF_BOUNDS = "Vertical angle index out of bounds";
	private static final String HORIZONTAL_ANGLE_INDEX_OUT_OF_BOUNDS = "Horizontal angle index out of bounds";
	/**
	 * Separator placed between the two angles of each pair in the text that showConversion builds.
	 */
	private static final String STRING = " , ";

	/**
	 * hashCode XORs the high 32 bits of a double's bit pattern into its low 32 bits, which folds
	 * 64 bits into one int.
	 */
	private static final int BITSHIFT = 32;

	/**
	 * toString ends every line with CR LF.
	 */
	private static final String NEWLINE = "\r\n";
	private static final String SPACE = " ";

	/**
	 * Zero means unset, and getBallastFactor then reports 1; equals and hashCode still use this
	 * raw value.
	 */
	private double ballastFactor;
	private double candelaMult;
	/**
	 * Flat table in horizontal-major order. With 3 vertical angles, (h = 2, v = 1) is stored at
	 * index 2 * 3 + 1 = 7.
	 */
	private double[] candelas;
	private String date;
	private final String filename;
	private final String format;
	private double future;
	private double height;
	private double[] horizontalAngles;
	private double inputWatts;
	/**
	 * Is null after the (format, filename) constructor, so getCandela(double, double) needs
	 * setInterpolator() to run first.
	 */
	private CandelaInterpolator interpolator;
	private String lamp;
	private String lampcat;
	private double length;
	private String lumcat;
	private double lumensPerLamp;
	private String luminaire;
	private String manufacturer;
	/**
	 * The angle counts are stored apart from the array lengths, and no setter keeps them in step;
	 * index checks and toString go by these counts.
	 */
	private int noLamps;
	private int nrHorizontalAngles;
	private int nrVerticalAngles;
	/**
	 * asTypeC rejects 3, returns 1 unchanged and converts 2; createCandelaInterpolator singles out
	 * 2 as well.
	 */
	private int photometricType;
	/**
	 * Keyword pairs in insertion order, duplicates allowed; toString writes them in this order.
	 */
	private final LinkedList<IesParameterEntry> props = new LinkedList<>();
	private String test;
	/**
	 * Starts as "" rather than null, so getTestlab returns "" and not "undefined" until it is set
	 * to null.
	 */
	private String testlab = "";
	private String type;
	private int unitsType;
	private double[] verticalAngles;
	private double width;

	/**
	 * Default interpolator method
	 * @param data IES data
	 *
	 * @return a new interpolator for candela values
	 */
	private static CandelaInterpolator createCandelaInterpolator(Ies data)
	{
		// Type 2 data gets the TypeBPoint interpolator; every other type gets the PickNearest one.
		if (2 == data.getPhotometricType())
		{
			return new TypeBPointCandelaInterpolator(data);
		}
		return new PickNearestCandelaInterpolator(data);
	}
	/**
	 * Multiplier for each step of the hashCode fold.
	 */
	private static final int PRIME = 31;

	/**
	 * Copy constructor
	 *
	 * @param from data to copy
	 */
	public IesData(IesData from)
	{
		// format and filename are final, so they are assigned directly and not through setters.
		this.format = from.format;
		this.filename = from.filename;

		// The list is new, but it holds the same IesParameterEntry objects as the source.
		this.props.addAll(from.props);
		this.setBallastFactor(from.ballastFactor);
		this.setCandelaMult(from.candelaMult);
		this.setDate(from.date);
		this.setFuture(from.future);
		this.setHeight(from.height);
		this.setInputWatts(from.inputWatts);
		this.setLamp(from.lamp);
		this.setLampcat(from.lampcat);
		this.setLength(from.length);
		this.setLumcat(from.lumcat);
		this.setLumensPerLamp(from.lumensPerLamp);
		this.setLuminaire(from.luminaire);
		this.setManufacturer(from.manufacturer);
		this.setNoLamps(from.noLamps);
		this.setNrHorizontalAngles(from.nrHorizontalAngles);
		this.setNrVerticalAngles(from.nrVerticalAngles);
		this.setPhotometricType(from.photometricType);
		this.setTest(from.test);
		this.setTestlab(from.testlab);
		this.setType(from.type);
		this.setUnitsType(from.unitsType);
		this.setWidth(from.width);

		// Copies only the first nrHorizontalAngles entries of the source array, so the copy's
		// array length matches its count. This throws if the count is larger than the source
		// array.
		double[] hor = new double[this.getNrHorizontalAngles()];
		System.arraycopy(from.getHorizontalAngles(), 0, hor, 0, this.getNrHorizontalAngles());
		this.setHorizontalAngles(hor);

		double[] vert = new double[this.getNrVerticalAngles()];
		System.arraycopy(from.getVerticalAngles(), 0, vert, 0, this.getNrVerticalAngles());
		this.setVerticalAngles(vert);

		// The candela array is copied at its full length, not at count × count.
		double[] vals = new double[from.getCandelaSize()];
		System.arraycopy(from.candelas, 0, vals, 0, from.getCandelaSize());
		this.candelas = vals;

		// Built last, because the interpolator reads this copy's type and arrays; the source's
		// interpolator is never shared with the copy.
		this.setInterpolator(IesData.createCandelaInterpolator(this));
	}

	/**
	 * Construct IES data
	 *
	 * @param iesFormat file format
	 * @param filename the source file name
	 */
	public IesData(String iesFormat, String filename)
	{
		this.format = iesFormat;
		this.filename = filename;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void addProperty(String key, String value)
	{
		// Appends without checking for an existing key, so repeated keys are all kept and all
		// written out.
		this.props.add(new IesParameterEntry(key, value));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<IesParameterEntry> getProperties()
	{
		// Returns the live list, so changes made by the caller change this object.
		return this.props;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public boolean removeProperty(IesParameterEntry pOld)
	{
		// Removes only the first entry that equals pOld.
		return this.props.remove(pOld);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean replaceProperty(IesParameterEntry pOld, IesParameterEntry pNew)
	{
		// pNew is appended at the end even when pOld was not found. The replacement also moves to
		// the end of the list, which changes the keyword order in toString.
		boolean result = this.props.remove(pOld);
		this.props.add(pNew);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public boolean hasProperty(String property)
	{
		// Linear scan that matches on the key only; the value is ignored.
		for (IesParameterEntry e : this.props)
		{
			if (e.getKey().equals(property))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public Ies asTypeC()
	{
		// The copy is made before the type checks, so a type-1 source comes back as an independent
		// copy.
		IesData typeC = new IesData(this);

		if (3 == this.photometricType)
		{
			throw new IllegalArgumentException("Cannot handle Type A IES files");
		}
		if (1 == this.photometricType)
		{
			return typeC;
		}
		// expand horizontal angles to 0 .. 360
		// collapse vertical angles to 0 .. 90
		{
			// The new horizontal count is derived from the source's vertical count. For example,
			// 19 vertical angles give 2 * 19 - 1 = 37 horizontal angles.
			final int nHorizontal = (this.getNrVerticalAngles() * 2) - 1;
			typeC.setNrHorizontalAngles(nHorizontal);

			final double[] hAngles = new double[nHorizontal];
			for (int i = 0; i < nHorizontal; i++)
			{
				// The values are evenly spaced from 0 to 360. With 37 angles, the value at i is i
				// * 360 / 36, so the step is 10 degrees.
				hAngles[i] = Math.rint(i * 360.0) / (nHorizontal - 1);
			}
			typeC.setHorizontalAngles(hAngles);
		}
		{
			// The vertical count is halved. For example, 19 gives (18 / 2) + 1 = 10 angles, spaced
			// i * 90 / 9, which is 0 to 90 in 10-degree steps.
			final int nVertical = ((this.getNrVerticalAngles() - 1) / 2) + 1;
			typeC.setNrVerticalAngles(nVertical);

			final double[] vAngles = new double[nVertical];
			for (int i = 0; i < nVertical; i++)
			{
				vAngles[i] = Math.rint(i * 90.0) / (nVertical - 1);
			}
			typeC.setVerticalAngles(vAngles);
		}

		{
			// A zero-filled grid of the new size. Only type 2 fills it, so any type other than 1,
			// 2 or 3 ends up all zero.
			final int size = typeC.getNrHorizontalAngles() * typeC.getNrVerticalAngles();
			final double[] candelas2 = new double[size];
			typeC.candelas = candelas2;
		}

		if (2 == this.photometricType)
		{
			for (int ih = 0; ih < typeC.getNrHorizontalAngles(); ih++)
			{
				// Converts degrees to radians.
				final double dCh = typeC.getHorizontalAngles()[ih] * (Math.PI / 180);

				for (int iv = 0; iv < typeC.getNrVerticalAngles(); iv++)
				{
					final double dcv = typeC.getVerticalAngles()[iv] * (Math.PI / 180);

					// Maps each target angle pair to the source grid's angles. For Ch = 0 and cv =
					// 30°, bv = atan(1 · tan 30°) = 30° and Bh = −asin(0) = 0. For Ch = 90° and cv
					// = 30°, bv = atan(0) = 0 and Bh = −asin(0.5) = −30°.
					double dbv = Math.atan(Math.cos(dCh) * Math.tan(dcv));
					final double dBh = -Math.asin(Math.sin(dCh) * Math.sin(dcv));
					showConversion(dCh, dcv, dBh, dbv, "pre ");

					// At cv = 90° with Ch = 90° or 270°, cos Ch is not exactly zero while tan cv
					// is very large, so bv is forced to 0. The test compares exact bit patterns,
					// so it only fires when the computed radians equal Math.PI / 2 or 3π/2
					// exactly.
					if ((Double.doubleToLongBits(dcv) == Double.doubleToLongBits(Math.PI / 2))
						&& ((Double.doubleToLongBits(dCh) == Double.doubleToLongBits(Math.PI / 2))
						|| (Double.doubleToLongBits(dCh) == Double.doubleToLongBits((3 * Math.PI) / 2))))
					{
						dbv = 0;
						showConversion(dCh, dcv, dBh, dbv, "post");
					}
					// Samples the source through this object's interpolator at the mapped angles,
					// given in radians, and stores the result in the copy.
					typeC.setCandela(ih, iv, getCandela(dBh, dbv));
				}
			}
		}

		// The type must be set to 1 before the interpolator is rebuilt. Otherwise the copy keeps
		// the type-2 interpolator made in the copy constructor, which was built over the old grid.
		typeC.setPhotometricType(1);
		typeC.setInterpolator();
		return typeC;
	}

	private static void showConversion(double dh, double dv, double dB, double db, String label)
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(label);
		stringBuilder.append(": Ch, cv = ");
		IesUtils.value(stringBuilder, dh * (180 / Math.PI), 1);
		stringBuilder.append(STRING);
		IesUtils.value(stringBuilder, dv * (180 / Math.PI), 1);
		stringBuilder.append("; Bh, bv = ");
		IesUtils.value(stringBuilder, dB * (180 / Math.PI), 1);
		stringBuilder.append(STRING);
		IesUtils.value(stringBuilder, db * (180 / Math.PI), 1);
	}

	@Override
	final public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// Compares exact classes rather than using instanceof; equals is final, so subclasses
		// cannot change this rule.
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		IesData other = (IesData) obj;
		// Comparing bit patterns makes NaN equal to NaN but 0.0 unequal to -0.0. A stored ballast
		// factor of 0 and one of 1 differ here, even though both read as 1.
		if (Double.doubleToLongBits(this.ballastFactor) != Double.doubleToLongBits(other.ballastFactor))
		{
			return false;
		}
		if (Double.doubleToLongBits(this.candelaMult) != Double.doubleToLongBits(other.candelaMult))
		{
			return false;
		}
		// The interpolator is not compared, here or in hashCode.
		if (!Arrays.equals(this.candelas, other.candelas))
		{
			return false;
		}
		if (!Objects.equals(this.date, other.date))
		{
			return false;
		}
		if (!Objects.equals(this.filename, other.filename))
		{
			return false;
		}
		if (!Objects.equals(this.format, other.format))
		{
			return false;
		}
		if (Double.doubleToLongBits(this.future) != Double.doubleToLongBits(other.future))
		{
			return false;
		}
		if (Double.doubleToLongBits(this.height) != Double.doubleToLongBits(other.height))
		{
			return false;
		}
		if (!Arrays.equals(this.horizontalAngles, other.horizontalAngles))
		{
			return false;
		}
		if (Double.doubleToLongBits(this.inputWatts) != Double.doubleToLongBits(other.inputWatts))
		{
			return false;
		}
		if (!Objects.equals(this.lamp, other.lamp))
		{
			return false;
		}
		if (!Objects.equals(this.lampcat, other.lampcat))
		{
			return false;
		}
		if (Double.doubleToLongBits(this.length) != Double.doubleToLongBits(other.length))
		{
			return false;
		}
		if (!Objects.equals(this.lumcat, other.lumcat))
		{
			return false;
		}
		if (Double.doubleToLongBits(this.lumensPerLamp) != Double.doubleToLongBits(other.lumensPerLamp))
		{
			return false;
		}
		if (!Objects.equals(this.luminaire, other.luminaire))
		{
			return false;
		}
		if (!Objects.equals(this.manufacturer, other.manufacturer))
		{
			return false;
		}
		if (this.noLamps != other.noLamps)
		{
			return false;
		}
		if (this.nrHorizontalAngles != other.nrHorizontalAngles)
		{
			return false;
		}
		if (this.nrVerticalAngles != other.nrVerticalAngles)
		{
			return false;
		}
		if (this.photometricType != other.photometricType)
		{
			return false;
		}
		// The property lists must match entry by entry, in the same order.
		if (!Objects.equals(this.props, other.props))
		{
			return false;
		}
		if (!Objects.equals(this.test, other.test))
		{
			return false;
		}
		if (!Objects.equals(this.testlab, other.testlab))
		{
			return false;
		}
		if (!Objects.equals(this.type, other.type))
		{
			return false;
		}
		if (this.unitsType != other.unitsType)
		{
			return false;
		}
		if (!Arrays.equals(this.verticalAngles, other.verticalAngles))
		{
			return false;
		}
		if (Double.doubleToLongBits(this.width) != Double.doubleToLongBits(other.width))
		{
			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getBallastFactor()
	{
		// Zero is treated as unset and reported as 1.
		return (0 == this.ballastFactor) ? 1 : this.ballastFactor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getCandela(double h, double v)
	{
		// Goes through the interpolator, so it fails if setInterpolator() has not run.
		return this.interpolator.getCandela(h, v);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getCandela(int h, int v)
	{
		// Bounds are checked against the stored counts, not the array length.
		if (h < 0 || h >= this.nrHorizontalAngles)
		{
			throw new IllegalArgumentException(HORIZONTAL_ANGLE_INDEX_OUT_OF_BOUNDS);
		}
		if (v < 0 || v >= this.nrVerticalAngles)
		{
			throw new IllegalArgumentException(VERTICAL_ANGLE_INDEX_OUT_OF_BOUNDS);
		}
		return this.candelas[h * this.nrVerticalAngles + v];
	}

	/**
	 * Used only by asTypeC to fill the resampled grid, with the same index rule as the getter.
	 */
	private void setCandela(int h, int v, double candela)
	{
		if (h < 0 || h >= this.nrHorizontalAngles)
		{
			throw new IllegalArgumentException(HORIZONTAL_ANGLE_INDEX_OUT_OF_BOUNDS);
		}
		if (v < 0 || v >= this.nrVerticalAngles)
		{
			throw new IllegalArgumentException(VERTICAL_ANGLE_INDEX_OUT_OF_BOUNDS);
		}
		this.candelas[h * this.nrVerticalAngles + v] = candela;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getCandelaMult()
	{
		return this.candelaMult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getCandela(int index)
	{
		// Indexes the flat table directly; an unset table is rejected rather than read as empty.
		if (null == this.candelas)
		{
			throw new IllegalArgumentException("IES candela[] contains no values");
		}
		if (index < 0 || index >= this.candelas.length)
		{
			throw new IllegalArgumentException("IES candela[] index out of range : " + index + ", max " + this.candelas.length);
		}
		return this.candelas[index];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public int getCandelaSize()
	{
		// Returns 0 when no candela table has been set.
		return (null == this.candelas) ? 0 : this.candelas.length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getDate()
	{
		return safeString(this.date);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getFilename()
	{
		return this.filename;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getFormat()
	{
		return this.format;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getFuture()
	{
		return this.future;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getHeight()
	{
		return this.height;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double[] getHorizontalAngles()
	{
		// Returns a copy, so changes the caller makes do not reach this object; toString calls
		// this once per printed value.
		return Arrays.copyOf(this.horizontalAngles, this.horizontalAngles.length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getInputWatts()
	{
		return this.inputWatts;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public CandelaInterpolator getInterpolator()
	{
		return this.interpolator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getLamp()
	{
		return safeString(this.lamp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getLampcat()
	{
		return safeString(this.lampcat);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getLength()
	{
		return this.length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getLumcat()
	{
		return safeString(this.lumcat);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getLumensPerLamp()
	{
		return this.lumensPerLamp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getLuminaire()
	{
		return safeString(this.luminaire);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getManufacturer()
	{
		// Uses its own placeholder instead of the "undefined" from safeString.
		return (null == this.manufacturer) ? "<null manufacturer>" : this.manufacturer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public int getNoLamps()
	{
		return this.noLamps;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public int getNrHorizontalAngles()
	{
		return this.nrHorizontalAngles;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public int getNrVerticalAngles()
	{
		return this.nrVerticalAngles;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public int getPhotometricType()
	{
		return this.photometricType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getTest()
	{
		return safeString(this.test);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getTestlab()
	{
		return safeString(this.testlab);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getType()
	{
		// Returned as stored, so it can be null, unlike the other string getters.
		return this.type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public int getUnitsType()
	{
		return this.unitsType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double[] getVerticalAngles()
	{
		return Arrays.copyOf(this.verticalAngles, this.verticalAngles.length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public double getWidth()
	{
		return this.width;
	}

	/**
	 * Folds the same fields as equals, in the same bit-pattern form, so equal objects get equal
	 * hashes; the interpolator is left out, as in equals.
	 */
	@Override
	final public int hashCode()
	{
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(this.ballastFactor);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		temp = Double.doubleToLongBits(this.candelaMult);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		result = (PRIME * result) + Arrays.hashCode(this.candelas);
		result = (PRIME * result) + ((this.date == null) ? 0 : this.date.hashCode());
		result = (PRIME * result) + ((this.filename == null) ? 0 : this.filename.hashCode());
		result = (PRIME * result) + ((this.format == null) ? 0 : this.format.hashCode());
		temp = Double.doubleToLongBits(this.future);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		temp = Double.doubleToLongBits(this.height);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		result = (PRIME * result) + Arrays.hashCode(this.horizontalAngles);
		temp = Double.doubleToLongBits(this.inputWatts);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		result = (PRIME * result) + ((this.lamp == null) ? 0 : this.lamp.hashCode());
		result = (PRIME * result) + ((this.lampcat == null) ? 0 : this.lampcat.hashCode());
		temp = Double.doubleToLongBits(this.length);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		result = (PRIME * result) + ((this.lumcat == null) ? 0 : this.lumcat.hashCode());
		temp = Double.doubleToLongBits(this.lumensPerLamp);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		result = (PRIME * result) + ((this.luminaire == null) ? 0 : this.luminaire.hashCode());
		result = (PRIME * result) + ((this.manufacturer == null) ? 0 : this.manufacturer.hashCode());
		result = (PRIME * result) + this.noLamps;
		result = (PRIME * result) + this.nrHorizontalAngles;
		result = (PRIME * result) + this.nrVerticalAngles;
		result = (PRIME * result) + this.photometricType;
		result = (PRIME * result) + ((this.props == null) ? 0 : this.props.hashCode());
		result = (PRIME * result) + ((this.test == null) ? 0 : this.test.hashCode());
		result = (PRIME * result) + ((this.testlab == null) ? 0 : this.testlab.hashCode());
		result = (PRIME * result) + ((this.type == null) ? 0 : this.type.hashCode());
		result = (PRIME * result) + this.unitsType;
		result = (PRIME * result) + Arrays.hashCode(this.verticalAngles);
		temp = Double.doubleToLongBits(this.width);
		result = (PRIME * result) + (int) (temp ^ (temp >>> BITSHIFT));
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public boolean isAbsolute()
	{
		// A negative lumens-per-lamp value marks absolute photometry.
		return this.getLumensPerLamp() < 0;
	}

	/**
	 * Shared placeholder for string getters whose field is unset.
	 */
	private static String safeString(final String in)
	{
		return (null == in) ? "undefined" : in;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setBallastFactor(double bf)
	{
		this.ballastFactor = bf;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setCandelaMult(double mult)
	{
		this.candelaMult = mult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setCandelas(double[] values)
	{
		// Keeps its own copy, so a null argument throws. The angle counts are not updated to
		// match.
		this.candelas = Arrays.copyOf(values, values.length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setDate(final String date)
	{
		this.date = date;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setFuture(double future)
	{
		this.future = future;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setHeight(double h)
	{
		this.height = h;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setHorizontalAngles(double[] angles)
	{
		this.horizontalAngles = Arrays.copyOf(angles, angles.length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setInputWatts(double watts)
	{
		this.inputWatts = watts;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setInterpolator(CandelaInterpolator interpolator)
	{
		// Stores the caller's instance itself; no copy is made.
		this.interpolator = interpolator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setLamp(final String lamp)
	{
		this.lamp = lamp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setLampcat(final String lampcat)
	{
		this.lampcat = lampcat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setLength(double l)
	{
		this.length = l;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setLumcat(final String lumcat)
	{
		this.lumcat = lumcat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setLumensPerLamp(final double lm)
	{
		this.lumensPerLamp = lm;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setLuminaire(final String luminaire)
	{
		this.luminaire = luminaire;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setManufacturer(final String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setNoLamps(int nr)
	{
		this.noLamps = nr;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setNrHorizontalAngles(int nr)
	{
		this.nrHorizontalAngles = nr;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setNrVerticalAngles(int nrVerticalAngles)
	{
		this.nrVerticalAngles = nrVerticalAngles;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setPhotometricType(int phototype)
	{
		this.photometricType = phototype;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setTest(final String test)
	{
		this.test = test;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setTestlab(final String testlab)
	{
		this.testlab = testlab;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setType(final String type)
	{
		this.type = type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setUnitsType(int utype)
	{
		this.unitsType = utype;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setVerticalAngles(double[] angles)
	{
		this.verticalAngles = Arrays.copyOf(angles, angles.length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setWidth(double w)
	{
		this.width = w;
	}

	@Override
	public final String toString()
	{
		// Writes the format line, the keywords, TILT=NONE, two header lines, both angle lists,
		// then the candela rows.
		final StringBuilder sb = new StringBuilder();

		sb.append(this.getFormat());
		sb.append(NEWLINE);

		// Keywords are written in list order, duplicates included.
		for (IesParameterEntry iesParameterEntry : this.props)
		{
			IesUtils.keyword(sb,
							 iesParameterEntry.getKey(),
							 iesParameterEntry.getValue());
		}

		// TILT=NONE
		sb.append("TILT=NONE");
		// TILT=NONE is written no matter what data this object holds.
		sb.append(NEWLINE);

		// These values must all be on one line
		sb.append(this.getNoLamps() + SPACE + this.getLumensPerLamp() + SPACE + this.getCandelaMult() + SPACE);
		// The vertical count comes before the horizontal count, matching the order in which the
		// angle lists follow.
		sb.append(this.getNrVerticalAngles() + SPACE + this.getNrHorizontalAngles() + SPACE);
		sb.append(this.getPhotometricType() + SPACE + this.getUnitsType() + SPACE);
		sb.append(this.getWidth() + SPACE + this.getLength() + SPACE + this.getHeight() + NEWLINE);

		// Additional line of input
		sb.append(this.getBallastFactor() + SPACE + this.getFuture() + SPACE + this.getInputWatts() + NEWLINE);

		// VERTICAL ANGLES
		for (int i = 0; i < this.getNrVerticalAngles(); i++)
		{
			// Breaks the line after every tenth value, when (i + 1) is a multiple of 10. For
			// example, 25 angles break after the 10th and 20th values, and the remaining 5 are
			// closed by the newline after the loop.
			IesUtils.value(sb, this.getVerticalAngles()[i], 1);
			if (i > 0)
			{
				if (0 == (i + 1) % 10)
				{
					IesUtils.newline(sb, IesUtils.LINELENGTH2);
				}
			}
		}

		// Ends the vertical list before the horizontal list starts.
		IesUtils.newline(sb, IesUtils.LINELENGTH2);

		// HORIZONTAL ANGLES
		for (int i = 0; i < this.getNrHorizontalAngles(); i++)
		{
			IesUtils.value(sb, this.getHorizontalAngles()[i], 1);
			if (i > 0)
			{
				if (0 == (i + 1) % 10)
				{
					IesUtils.newline(sb, IesUtils.LINELENGTH2);
				}
			}
		}

		IesUtils.newline(sb, IesUtils.LINELENGTH2);
		// CANDELA VALUES
		for (int h = 0; h < this.getNrHorizontalAngles(); h++)
		{
			for (int v = 0; v < this.getNrVerticalAngles(); v++)
			{
				// Each horizontal angle gets one block with its vertical values in order, which is
				// the same order as the flat table. Each block wraps every ten values.
				final double candela = this.getCandela(h, v);
				IesUtils.candela(sb, candela);
				if (v > 0)
				{
					if (0 == (v + 1) % 10)
					{
						IesUtils.newline(sb, IesUtils.LINELENGTH2);
					}
				}
			}

			// A newline separates blocks, but none follows the last one; IesUtils.trailing handles
			// the end of the text.
			if (h < (this.getNrHorizontalAngles() - 1))
			{
				IesUtils.newline(sb, IesUtils.LINELENGTH2);
			}
		}

		IesUtils.trailing(sb);

		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public boolean isVerticalSym()
	{
		// True only for type 2 data whose first vertical angle is exactly 0.
		return (0 == this.getVerticalAngles()[0])
			   && (2 == this.getPhotometricType());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public boolean isHorizontalSym()
	{
		// True only for type 2 data whose first horizontal angle is exactly 0.
		return (0 == this.getHorizontalAngles()[0])
			   && (2 == this.getPhotometricType());
	}

	@Override
	final public void setInterpolator()
	{
		// Rebuilds from the current type and arrays; call this after changing any of them so that
		// angle lookups see the new data.
		this.setInterpolator(IesData.createCandelaInterpolator(this));
	}
}
