package com.zenbenex.eulumdat.tools.properties;

import com.zenbenex.eulumdat.tools.utils.Utils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Adapts EULUMDAT files to property sources.
 */
public class EulumdatFileAdapterFactory implements IAdapterFactory
{

	/**
	 * Returns the {@link EulumdatProperty} cached in the file's session
	 * properties, or creates a new one for the file if none is cached.
	 * Returns {@code null} if the property cannot be created.
	 */
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType)
	{
		if (adaptableObject instanceof IFile && adapterType == IPropertySource.class)
		{
			IFile file = ((IFile) adaptableObject);
			if (Utils.isEulumdat(file))
			{
				try
				{
					// Reuses an instance cached under EULUMDAT_PROPKEY. createProperty does not
					// store one, so reuse depends on whoever sets that session property.
					EulumdatProperty prop = (EulumdatProperty) file.getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY);
					if (prop != null) return prop;
					// Parse and read failures arrive as exceptions and are swallowed below, so the
					// file gets no property source (null).
					return EulumdatProperty.createProperty(file);
				} catch (Exception e)
				{
					// just ignore
				}
			}
		}
		return null;
	}

    /**
     * @return the adapter types this factory supports
     */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final Class[] getAdapterList()
	{
		// IPropertySource is the only adapter type this factory supports.
		return new Class[] { IPropertySource.class };
	}

}
