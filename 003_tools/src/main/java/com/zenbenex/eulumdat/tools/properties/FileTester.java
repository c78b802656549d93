/*
 * Answers workbench expression tests on files: isIes for IES-named files, isEulumdat for
 * Eulumdat-named files, and fluxDistribution by comparing the expected value with the flux
 * distribution held in the file's Eulumdat session property.
 */
package com.zenbenex.eulumdat.tools.properties;

import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.utils.Utils;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * @see PropertyTester
 */

public class FileTester extends PropertyTester {
	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object,
	 * java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof IFile) {
			IFile file = (IFile) receiver;
			// The IES check comes first, so a file that matches it never reaches the Eulumdat
			// properties.
			if (Utils.isIES(file)) {
				if ("isIes".equals(property)) {
					return true;
				}
			} else if (Utils.isEulumdat(file)) {
				if ("isEulumdat".equals(property)) {
					return true;
				}
				if ("fluxDistribution".equals(property)) {
					try {
						QualifiedName prop = EulumdatProperty.EULUMDAT_PROPKEY;
						EulumdatProperty fproperty = (EulumdatProperty) file.getSessionProperty(prop);
						// A file with no session property yet tests false, and read failures are
						// logged and also yield false.
						if (fproperty != null && expectedValue.equals(fproperty.getFluxDistribution())) {
							return true;
						}
					} catch (CoreException e) {
						Logger.logError("Unable to decorate with Properties", e);
					}
				}
			}
		}
		return false;
	}
}
