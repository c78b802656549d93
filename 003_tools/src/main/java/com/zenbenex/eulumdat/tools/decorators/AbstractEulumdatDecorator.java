package com.zenbenex.eulumdat.tools.decorators;

import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.properties.EulumdatProperty;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the lightweight label decorators of Eulumdat Tools (registered in plugin.xml).
 */
public abstract class AbstractEulumdatDecorator extends LabelProvider implements ILightweightLabelDecorator {

	/**
	 * The base class has no decorator of its own.
	 *
	 * @return null
	 */
	public static AbstractEulumdatDecorator getDecoratorInstance() {
		return null;
	}

	/**
	 * @return the registered decorator with this id, or null when it is disabled or no workbench runs
	 */
	protected static AbstractEulumdatDecorator getDecoratorInstance(String id) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		return (AbstractEulumdatDecorator) PlatformUI.getWorkbench().getDecoratorManager().getBaseLabelProvider(id);
	}

	/**
	 * Redecorates one file with the given decorator (ignored when it is null)
	 */
	public static void refresh(AbstractEulumdatDecorator decorator, IFile file) {
		if (decorator == null || file == null) {
			return;
		}
		Display.getDefault().asyncExec(
				() -> decorator.fireLabelProviderChanged(new LabelProviderChangedEvent(decorator, file)));
	}

	/** redecorates every element */
	protected void refreshAll() {
		Display.getDefault().asyncExec(() -> fireLabelProviderChanged(new LabelProviderChangedEvent(this)));
	}

	/**
	 * @return the property the validator builder stored on the file, or null
	 */
	protected static EulumdatProperty getProperty(IFile file) {
		try {
			return (EulumdatProperty) file.getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY);
		} catch (CoreException e) {
			Logger.logError("Unable to decorate " + file.getName(), e);
			return null;
		}
	}
}
