/*
 * Appends one field of the file's stored property to its label in brackets. The label decorator
 * preference picks the field: symmetry joined with gamma, type, or the lamp set joined by commas;
 * any other value shows the product name. The decorator listens for preference changes from
 * construction until dispose, and it redecorates every element when that preference changes.
 */
package com.zenbenex.eulumdat.tools.decorators;

import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.preferences.PreferenceChangeListener;
import com.zenbenex.eulumdat.tools.preferences.PreferenceConstants;
import com.zenbenex.eulumdat.tools.properties.EulumdatProperty;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IDecoration;

/**
 * Shows the product property of a validated EULUMDAT file chosen by the preference LabelDecorator.
 */
public class PropertyDecorator extends AbstractEulumdatDecorator implements PreferenceChangeListener {

	public static final String ID = "com.zenbenex.eulumdat.tools.decorators.PropertyDecorator"; //$NON-NLS-1$

	public static PropertyDecorator getDecoratorInstance() {
		return (PropertyDecorator) getDecoratorInstance(ID);
	}

	public PropertyDecorator() {
		// Registered here and removed in dispose; otherwise the preferences singleton would keep
		// calling a disposed decorator.
		EulumdatToolsPreferences.getInstance().addPreferenceChangeListener(this);
	}

	@Override
	public void dispose() {
		EulumdatToolsPreferences.getInstance().removePreferenceChangeListener(this);
		super.dispose();
	}

	@Override
	public void preferenceChanged(String preference) {
		if (PreferenceConstants.P_LABELDECORATOR.equals(preference)) {
			refreshAll();
		}
	}

	@Override
	public void decorate(Object element, IDecoration decoration) {
		if (!(element instanceof IFile file)) {
			return;
		}
		EulumdatProperty property = getProperty(file);
		if (property == null) {
			return;
		}
		// Read on each call rather than cached, so labels redrawn by refreshAll use the new value.
		String show = EulumdatToolsPreferences.getStore().getString(PreferenceConstants.P_LABELDECORATOR);
		String text;
		if (PreferenceConstants.P_SHOW_SYM.equals(show)) {
			text = property.getSymmetry() + property.getGamma();
		} else if (PreferenceConstants.P_SHOW_TYPE.equals(show)) {
			text = property.getType();
		} else if (PreferenceConstants.P_SHOW_LAMPS.equals(show)) {
			text = String.join(", ", property.getLampset());
		} else {
			text = property.getProductname();
		}
		decoration.addSuffix(" [" + text + "]");
	}
}
