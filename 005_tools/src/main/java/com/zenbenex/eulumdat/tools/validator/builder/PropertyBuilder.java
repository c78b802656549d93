/*
 * Stores a value built from the parsed model as the file's session property. The decorators are
 * refreshed only when no earlier value existed or the new one is not equal to it, so reparsing a
 * file whose values are unchanged causes no decorator refresh. Read or write failures are logged.
 */
package com.zenbenex.eulumdat.tools.validator.builder;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.decorators.AbstractEulumdatDecorator;
import com.zenbenex.eulumdat.tools.decorators.FluxDecorator;
import com.zenbenex.eulumdat.tools.decorators.PropertyDecorator;
import com.zenbenex.eulumdat.tools.properties.EulumdatProperty;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Adds properties to resource
 *
 */
public final class PropertyBuilder {

	/**
	 * Always returns false, whether the property was stored or an error was logged.
	 */
	public static boolean addProperties(IFile file, Eulumdat2 eu) {
		try {
			// Read before the overwrite so the comparison sees the earlier value; the cast expects
			// only EulumdatProperty objects under this key.
			EulumdatProperty current = (EulumdatProperty)file.getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY);
			EulumdatProperty newvalue = new EulumdatProperty(eu);
			file.setSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY, newvalue);
			if (current == null || !newvalue.equals(current)) {
				AbstractEulumdatDecorator.refresh(FluxDecorator.getDecoratorInstance(), file);
				AbstractEulumdatDecorator.refresh(PropertyDecorator.getDecoratorInstance(), file);
				AbstractEulumdatDecorator.refresh(AbstractEulumdatDecorator.getDecoratorInstance(), file);
				AbstractEulumdatDecorator.refresh(AbstractEulumdatDecorator.getDecoratorInstance(), file);
			}
		} catch (CoreException e) {
			EulumdatValidatorLogger.logError("Cannot create property for " + file.getName(), e);
		}
		return false;
	}

	/**
	 * A static utility class, so it has no instances.
	 */
	private PropertyBuilder() {
		// prevents instantiation
	}


}
