/*
 * Summarises one LDT file as read-only values for the Eclipse Properties view. createProperty
 * parses the file's contents with strict parsing switched off for the duration. The constructor
 * then reduces the parsed data to strings: product code and name, lamp types, symmetry, type, a
 * gamma marker, a photometry kind, and a flux class taken from the downward flux percentage.
 * getPropertyValue answers the descriptors' ids with those strings, getProperties returns them as
 * one flat array, and every setter or reset is a no-op. EULUMDAT_PROPKEY is the session-property
 * key under which EulumdatFileAdapterFactory looks for a cached instance.
 */
package com.zenbenex.eulumdat.tools.properties;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.parser.ParserFactory;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.exceptions.ParserException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import net.jcip.annotations.Immutable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Properties of an LDT file.
 */
@Immutable
public final class EulumdatProperty implements IPropertySource
{
    /**
     * Downward flux percentage above which the distribution is semi-indirect
     */
    private static final double CIE_SEMIINDIRECT_THRESHOLD = 10.;

    /**
     * Downward flux percentage above which the distribution is direct-indirect
     */
    private static final double CIE_DIRECTINDIRECT_THRESHOLD = 40.;

    /**
     * Downward flux percentage above which the distribution is semi-direct
     */
    private static final double CIE_SEMIDIRECT_THRESHOLD = 60.;

    /**
     * Downward flux percentage above which the distribution is direct
     */
    private static final double CIE_DIRECT_THRESHOLD = 90.;

    /**
     * Flux classes chosen by the constructor, listed from lowest to highest downward flux.
     */
    public static final String INDIRECT = "indirect";

    public static final String SEMI_INDIRECT = "semi-indirect";

    public static final String DIRECT_INDIRECT = "direct-indirect";

    public static final String SEMI_DIRECT = "semi-direct";

    public static final String DIRECT = "direct";
    /**
     * Photometry kinds, chosen by isAbsolute.
     */
    public static final String TRADITIONAL = "traditional";
	public static final String ABSOLUTE = "absolute photometry";

	/**
	 * Gamma markers, each with a leading space; FIXED is used when getDg is non-zero and VARIABLE
	 * when it is zero.
	 */
	public static final String FIXED = " FG";
	public static final String VARIABLE = " VG";
	public static final QualifiedName EULUMDAT_PROPKEY = new QualifiedName("com.zenbenex.eulumdat.tools", "property");

	// Property Descriptors
	private static final String TYPE_ID = "eulumdat.type";
	/**
	 * Each descriptor pairs an id that getPropertyValue matches with the label shown in the view.
	 */
	private static final TextPropertyDescriptor TYPE_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(TYPE_ID, "Type");
	private static final String SYM_ID = "eulumdat.sym";
	private static final TextPropertyDescriptor SYM_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(SYM_ID, "Symmetry");
	private static final String GAMMA_ID = "eulumdat.gamma";
	private static final TextPropertyDescriptor GAMMA_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(GAMMA_ID, "Gamma");
	private static final String ID_ID = "eulumdat.id";
	private static final TextPropertyDescriptor ID_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(ID_ID, "Product Code");
	private static final String NAME_ID = "eulumdat.name";
	private static final TextPropertyDescriptor NAME_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(NAME_ID, "Product Name");
	private static final String LAMPS_ID = "eulumdat.lamps";
	private static final TextPropertyDescriptor LAMPS_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(LAMPS_ID, "Lamp Sets");
	/**
	 * Declared as Object but holds a String, so the equals test in getPropertyValue still matches
	 * it.
	 */
	private static final Object FLUX_ID = "eulumdat.flux";
	private static final TextPropertyDescriptor FLUX_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(FLUX_ID, "Flux Distribution");
	private static final Object PHOTO_ID = "eulumdat.photometry";
	private static final TextPropertyDescriptor PHOTO_PROPERTY_DESCRIPTOR = new TextPropertyDescriptor(PHOTO_ID, "Photometry Type");
	private static final String PRODUCT_CATEGORY = "Product";
	static
	{
		// Puts every descriptor under the single Product category; this runs once when the class
		// loads, before any view asks for the descriptors.
		ID_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
		NAME_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
		LAMPS_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
		SYM_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
		GAMMA_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
		TYPE_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
		FLUX_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
		PHOTO_PROPERTY_DESCRIPTOR.setCategory(PRODUCT_CATEGORY);
	}
	private static final IPropertyDescriptor[] DESCRIPTORS = { ID_PROPERTY_DESCRIPTOR, NAME_PROPERTY_DESCRIPTOR,
	        LAMPS_PROPERTY_DESCRIPTOR, SYM_PROPERTY_DESCRIPTOR, GAMMA_PROPERTY_DESCRIPTOR, TYPE_PROPERTY_DESCRIPTOR,
	        FLUX_PROPERTY_DESCRIPTOR, PHOTO_PROPERTY_DESCRIPTOR };

	/**
	 * Create a property for an {@code IFile}
	 * 
	 * @param f
	 *            the file
	 * @return property
	 */
	public static EulumdatProperty createProperty(IFile f) throws CoreException
	{
		IEulumdatRO eulumdat = null;
		// try-with-resources closes the stream whether parsing succeeds or fails.
		try (BufferedInputStream stream = new BufferedInputStream(f.getContents()))
		{
			// Strictness is global parser state. The caller's setting is saved, parsing is forced
			// lenient, and the finally block restores the saved setting even if parsing throws.
			boolean strict = ParserFactory.isStrict();
			ParserFactory.setStrict(false);
			try
			{
				eulumdat = EulumdatFactory.eulumdatFromInputStream(stream, f.getName());
			} finally
			{
				ParserFactory.setStrict(strict);
			}
		} catch (ParserException | IOException e)
		{
			// Parser and I/O failures become a CoreException carrying an error status;
			// EulumdatFileAdapterFactory catches it and returns no adapter.
			IStatus status = Logger.createStatus(IStatus.ERROR, 0, e.getMessage(), e);
			throw new CoreException(status);
		}

		// A null result from the factory gives null instead of a property.
		if (eulumdat != null)
		{
			return new EulumdatProperty(eulumdat);
		}
		return null;
	}

	private final String	id;
	private final String	productname;
	private final String[]	lampset;
	private final String	symmetry;
	private final String	gamma;
	private final String	type;
	private final String	fluxDistribution;
	private final String	photometryType;

	private EulumdatProperty()
	{
		photometryType = null;
		type = null;
		symmetry = null;
		gamma = null;
		fluxDistribution = null;
		productname = null;
		id = null;
		lampset = null;
	}

	public EulumdatProperty(IEulumdatRO eulumdat)
	{
		// get the product information for the properties
		id = eulumdat.getProductCode().intern();
		productname = eulumdat.getProductName().intern();
		// lamp types of all lamp sets
		lampset = new String[eulumdat.getNumberOfLampSets()];
		// One entry per lamp set, in set order. With no lamp sets the array is empty and the
		// joined Properties value is an empty string.
		for (int i = 0; i < eulumdat.getNumberOfLampSets(); i++)
		{
			lampset[i] = eulumdat.getLampSet(i).getType().intern();
		}
		symmetry = eulumdat.getIsym().toString();
		gamma = eulumdat.getDg() == 0 ? VARIABLE : FIXED;
		type = eulumdat.getItyp().toString();
		photometryType = eulumdat.isAbsolute() ? ABSOLUTE : TRADITIONAL;
		// The thresholds are strict lower bounds checked from the top: 95 gives direct, 65
		// semi-direct, exactly 60 direct-indirect, 25 semi-indirect, and 10 or less indirect.
		double percentage = eulumdat.getDownwardFluxPercentage();
		if (percentage > CIE_DIRECT_THRESHOLD)
			fluxDistribution = DIRECT;
		else if (percentage > CIE_SEMIDIRECT_THRESHOLD)
			fluxDistribution = SEMI_DIRECT;
		else if (percentage > CIE_DIRECTINDIRECT_THRESHOLD)
			fluxDistribution = DIRECT_INDIRECT;
		else if (percentage > CIE_SEMIINDIRECT_THRESHOLD)
			fluxDistribution = SEMI_INDIRECT;
		else
			fluxDistribution = INDIRECT;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public Object getEditableValue()
	{
		return this;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		// Returns a copy so callers cannot reorder or replace the shared static descriptors.
		return Arrays.copyOf(DESCRIPTORS, DESCRIPTORS.length);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public Object getPropertyValue(Object identifier)
	{
		// An unknown identifier returns null. The lamp sets are joined with ", ".
		if (ID_ID.equals(identifier)) return id;
		if (NAME_ID.equals(identifier)) return getProductname();
		if (LAMPS_ID.equals(identifier)) return String.join(", ", lampset);
		if (SYM_ID.equals(identifier)) return getSymmetry();
		if (GAMMA_ID.equals(identifier)) return getGamma();
		if (TYPE_ID.equals(identifier)) return getType();
		if (FLUX_ID.equals(identifier)) return getFluxDistribution();
		if (PHOTO_ID.equals(identifier)) return getPhotometryType();
		return null;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean isPropertySet(Object identifier)
	{
		// Always false, and the reset and set methods below do nothing, so no value on this object
		// can be changed through the property source.
		return false;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void resetPropertyValue(Object identfier)
	{
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setPropertyValue(Object identifier, Object value)
	{
	}

	public String[] getProperties()
	{
		// Seven fixed slots come first: id, product name, symmetry, type, gamma, flux class and
		// photometry type. The lamp types follow from index 7, so two lamp sets give 9 entries.
		// This order differs from the descriptor order.
		String[] result = new String[7 + lampset.length];
		result[0] = id;
		result[1] = productname;
		result[2] = symmetry;
		result[3] = type;
		result[4] = gamma;
		result[5] = fluxDistribution;
		result[6] = getPhotometryType();

		System.arraycopy(lampset, 0, result, 7, lampset.length);
		return result;
	}

	/**
	 * @return the lampset
	 */
	public String[] getLampset()
	{
		// Returns a copy, so callers cannot change the internal array.
		return Arrays.copyOf(lampset, lampset.length);
	}

	/**
	 * @return the productname
	 */
	public String getProductname()
	{
		return productname;
	}

	/**
	 * @return the symmetry
	 */
	public String getSymmetry()
	{
		return symmetry;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @return the gamma
	 */
	public String getGamma()
	{
		return gamma;
	}

	/**
	 * @return the fluxDistribution
	 */
	public String getFluxDistribution()
	{
		return fluxDistribution;
	}

	/**
	 * @return the photometryType
	 */
	public String getPhotometryType()
	{
		return photometryType;
	}

	@Override
	public int hashCode()
	{
		// Lamp types are hashed and compared by content through Arrays, which keeps hashCode
		// consistent with equals.
		return Objects.hash(fluxDistribution, gamma, id, Arrays.hashCode(lampset), photometryType, productname, symmetry,
		        type);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		EulumdatProperty other = (EulumdatProperty) obj;
		if (!Objects.equals(fluxDistribution, other.fluxDistribution)) return false;
		if (!Objects.equals(gamma, other.gamma)) return false;
		if (!Objects.equals(id, other.id)) return false;
		if (!Arrays.equals(lampset, other.lampset)) return false;
		if (!Objects.equals(photometryType, other.photometryType)) return false;
		if (!Objects.equals(productname, other.productname)) return false;
		if (!Objects.equals(symmetry, other.symmetry)) return false;
		if (!Objects.equals(type, other.type)) return false;
		return true;
	}

	@Override
	public String toString()
	{
		// Lists every field, with the lamp types rendered through Arrays.toString.
		StringBuilder builder = new StringBuilder();
		builder.append("EulumdatProperty [id=").append(id).append(", productname=").append(productname).append(", lampset=")
		        .append(Arrays.toString(lampset)).append(", symmetry=").append(symmetry).append(", gamma=").append(gamma)
		        .append(", type=").append(type).append(", fluxDistribution=").append(fluxDistribution)
		        .append(", photometryType=").append(photometryType).append("]");
		return builder.toString();
	}
}
