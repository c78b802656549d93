/*
 * Preference page with one combo that picks which IES parser the validator uses. It is laid out in
 * a grid and saved in the shared tool preference store.
 */
package com.zenbenex.eulumdat.tools.ies.preferences;

import com.bdaum.overlaypages.FieldEditorOverlayPage;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ValidatorPreferencePage extends FieldEditorOverlayPage implements IWorkbenchPreferencePage {

	public static String ID = "com.zenbenex.eulumdat.tools.ies.validator";

	public ValidatorPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(EulumdatToolsPreferences.getStore());
		setDescription("Use the options below to add/remove IES validation rules");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * ID is also the prefix of the preference key built below.
	 */
	@Override
	protected String getPageId() {
		return ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
	protected void createFieldEditors() {
		// Saves "parser2014" or "parser2024" under the key
		// com.zenbenex.eulumdat.tools.ies.validator.parser. The first string of each pair is the
		// label the user sees.
		addField(new ComboFieldEditor(ID + ".parser", "IES Parser to use", new String[][] {
				{ "Classic parser (2014)", "parser2014" }, { "New Parser (2024)", "parser2024" } },
				getFieldEditorParent()));
	}
}
