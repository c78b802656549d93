/*
 * Static helpers for project builds: finding which builder a project nature declares through the
 * extension registry, and removing markers of one type from a resource tree, where errors are only
 * logged.
 */
package com.zenbenex.eulumdat.tools.utils;

import com.zenbenex.eulumdat.tools.log.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public final class BuilderUtils {
	private static final String ID = "id";
	private static final String BUILDER = "builder";
	private static final String ORG_ECLIPSE_CORE_RESOURCES_NATURES = "org.eclipse.core.resources.natures";
	
	private BuilderUtils() { }
	
	/**
	 * Returns the id of the first builder declared by the given nature, or null.
	 */
	public static String findBuilder(String natureId) throws CoreException {
		String builder = null;
		try {
			// The nature id is used as the extension id under the natures extension point, and
			// when no such extension exists the method returns null.
			IExtension extension = Platform.getExtensionRegistry().getExtension(ORG_ECLIPSE_CORE_RESOURCES_NATURES, natureId);
			if(extension == null) { return null; }
			IConfigurationElement[] configElements = extension.getConfigurationElements();
			for (IConfigurationElement config : configElements) {
			    // Only the first builder element is used; a nature that declares none leaves the
			    // result null.
			    if(BUILDER.equals(config.getName())) {
			        builder = config.getAttribute(ID);
			        break;
			    }
			}
		} catch (InvalidRegistryObjectException e) {
			IStatus status = Logger.createStatus(IStatus.ERROR, 0,
					"Cannot determine builder for "+natureId, e);
			Logger.log(status);
			throw new CoreException(status);
		}
		return builder;
	}

	public static void deleteMarkers(IResource res, String markerType) {
		try {
			// Subtypes of the marker type are included, and the resource and all its descendants
			// are cleared.
			res.deleteMarkers(markerType, true, IResource.DEPTH_INFINITE);
		} catch(CoreException ce){ 
			Logger.logError("Problem deleting markers", ce);
		}
	}
}
