/*
 * Preference page for drawing diagrams, bound to the shared store: colour editors for background,
 * axis, text, the C0-C180 and C90-C270 plane curves and emergency, plus a font editor for text. On
 * OK the values are stored first, then a single P_ALLCOLORS event is posted to the listeners.
 */
package com.zenbenex.eulumdat.tools.preferences;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DiagramPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public DiagramPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(EulumdatToolsPreferences.getStore());
		setDescription("Preferences for drawing the Diagrams");
	}

	protected void createFieldEditors() {
		addField (new ColorFieldEditor (PreferenceConstants.P_BGCOLOR, "Diagram Background", getFieldEditorParent()));
		addField (new ColorFieldEditor (PreferenceConstants.P_AXISCOLOR, "Diagram Axis", getFieldEditorParent()));
		addField (new ColorFieldEditor (PreferenceConstants.P_TEXTCOLOR, "Diagram Text", getFieldEditorParent()));
		addField (new FontFieldEditor  (PreferenceConstants.P_TEXTFONT,  "Text Font", getFieldEditorParent()));
		addField (new ColorFieldEditor (PreferenceConstants.P_C0C180COLOR, "C0 - C180 Plane", getFieldEditorParent()));
		addField (new ColorFieldEditor (PreferenceConstants.P_C90C270COLOR, "C90 - C270 Plane", getFieldEditorParent()));
		addField (new ColorFieldEditor (PreferenceConstants.P_EMERGENCYCOLOR, "Emergency", getFieldEditorParent()));
	}
	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		 boolean result = super.performOk();
		 // The event runs later on the UI thread, after performOk has returned. It also covers the
		 // text font, because no separate key is sent for it.
		 Display.getDefault().asyncExec(() -> EulumdatToolsPreferences.getInstance().tellPreferenceChangeListeners (PreferenceConstants.P_ALLCOLORS));
		 return result;
	}
	
}
