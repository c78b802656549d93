/*
 * Appends the flux distribution stored on a validated file, in parentheses, to its label. Files
 * without the stored property, or whose property has no distribution, keep their label unchanged.
 */
package com.zenbenex.eulumdat.tools.decorators;

import com.zenbenex.eulumdat.tools.properties.EulumdatProperty;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IDecoration;

/**
 * Shows the CIE flux distribution of a validated EULUMDAT file.
 */
public class FluxDecorator extends AbstractEulumdatDecorator {

	public static final String ID = "com.zenbenex.eulumdat.tools.decorators.FluxDecorator"; //$NON-NLS-1$

	public static FluxDecorator getDecoratorInstance() {
		// Returns null when no workbench is running, as the base lookup does.
		return (FluxDecorator) getDecoratorInstance(ID);
	}

	@Override
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof IFile file) {
			EulumdatProperty property = getProperty(file);
			if (property != null && property.getFluxDistribution() != null) {
				decoration.addSuffix(" (" + property.getFluxDistribution() + ")");
			}
		}
	}
}
