/*
 * Preference page where the user picks one label decoration for Navigator and Project Explorer
 * entries. The choice is saved under the LabelDecorator key, and on OK the page stores it and then
 * tells registered listeners so they can refresh.
 */
package com.zenbenex.eulumdat.tools.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DecoratorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public DecoratorPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(EulumdatToolsPreferences.getStore());
		setDescription("What to display in the Navigator and Project Explorer");
	}

	protected void createFieldEditors() {
		// Each row pairs a shown label with the value that gets stored, and these values must
		// match the P_SHOW_* constants.
		String[][] labels = new String[][] {
			{"Description","ShowName"},
			{"Symmetry","ShowSymmetry"},
			{"Source Type","ShowType"},
			{"Lamps","ShowLamps"}
		};
		addField (new RadioGroupFieldEditor ("LabelDecorator", "Select what to display in Navigator and Project Explorer", 4, labels, getFieldEditorParent()));
	}
	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		// The values are stored before the listeners are told, so a listener that reads the store
		// sees the new choice.
		boolean result = super.performOk();
		EulumdatToolsPreferences.getInstance().tellPreferenceChangeListeners(PreferenceConstants.P_LABELDECORATOR);
		return result;
	}
	
}
