/*
 * Opens each preference page of the plug-in in a real, non-blocking preference dialog, changes its
 * controls through Tools, confirms with Apply and Close and reads the result back from a
 * preference store. Tools.press and Tools.flush answer any message dialog that opens meanwhile
 * with Tools.answer, so the tests never block; each test restores the defaults it changed so later
 * tests, such as the decorator label checks in PropertiesTest, start from the same state.
 */
package com.zenbenex.tests.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.bdaum.overlaypages.OverlayUtils;
import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.preferences.ValidatorPreferencePage;

/** the preference pages open from the preference dialog and store their values. */
class PreferencePagesTest {

	static final String PREFIX = "com.zenbenex.eulumdat.tools.preferences.";

	/**
	 * Not blocking on open returns control to the test at once; flush then runs the pending UI
	 * events so the page's controls exist before they are searched.
	 */
	static PreferenceDialog open(String pageId) throws Exception {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Tools.flush();
		return dialog;
	}

	/**
	 * The dialog's own button is pressed so the pages store their values as they would for a user.
	 */
	static void ok(PreferenceDialog dialog) throws Exception {
		Tools.press(Tools.button(dialog.getShell(), "Apply and Close"));
		Tools.flush();
	}

	/**
	 * Holds the tools' preferences; the diagram colour goes to the activator's store instead, as
	 * the colour test shows.
	 */
	static IPreferenceStore store() {
		return EulumdatToolsPreferences.getStore();
	}

	@Test
	void mainPageShowsUnregistered() throws Exception {
		PreferenceDialog dialog = open(PREFIX + "MainPreferencePage");
		assertTrue(Tools.all(dialog.getShell(), Label.class).stream().anyMatch(l -> "Unregistered".equals(l.getText())));
		dialog.close();
	}

	@Test
	void decoratorsPageStoresChoice() throws Exception {
		PreferenceDialog dialog = open(PREFIX + "DecoratorPreferencePage");
		// Tools.press flips a radio or check button before sending the Selection event, so the
		// Lamps radio becomes the selected choice.
		Tools.press(Tools.button(dialog.getShell(), "Lamps"));
		ok(dialog);
		assertEquals("ShowLamps", store().getString("LabelDecorator"));
		store().setToDefault("LabelDecorator");
	}

	@Test
	void diagramColourReachesTheDiagramStore() throws Exception {
		PreferenceDialog dialog = open(PREFIX + "DiagramPreferencePage");
		// FieldEditorPreferencePage keeps its editors in a private list, read here by reflection;
		// the first editor on the diagram page is taken as the background colour.
		Field fields = FieldEditorPreferencePage.class.getDeclaredField("fields");
		fields.setAccessible(true);
		ColorFieldEditor bg = (ColorFieldEditor) ((List<?>) fields.get(dialog.getSelectedPage())).get(0);
		// Setting the selector's value directly writes nothing yet; the page stores its editors
		// only when Apply and Close is pressed.
		bg.getColorSelector().setColorValue(new RGB(1, 2, 3));
		ok(dialog);
		IPreferenceStore diagram = EulumdatToolsActivator.getDefault().getPreferenceStore();
		assertEquals(new RGB(1, 2, 3), PreferenceConverter.getColor(diagram, "BgColor"));
		diagram.setToDefault("BgColor");
	}

	@Test
	void registrationPageRefusesWrongCode() throws Exception {
		PreferenceDialog dialog = open(PREFIX + "registration");
		// The fields are counted from the end: with six Text controls the name, email and code go
		// into indices 2, 3 and 4, and the last one is left as it is.
		List<Text> texts = Tools.all(dialog.getShell(), Text.class);
		texts.get(texts.size() - 4).setText("Ann");
		texts.get(texts.size() - 3).setText("ann@test.invalid");
		texts.get(texts.size() - 2).setText("FULL-00000000-00000000-00000000-00000000");
		ok(dialog);
		// The page stays open with this message, which is why the dialog is closed by hand below.
		assertEquals("Name, email or license code not entered correctly!",
				((PreferencePage) dialog.getSelectedPage()).getErrorMessage());
		dialog.close();
		assertEquals("", store().getString("UserKey"));
	}

	@Test
	void validatorPageAndProjectPropertyPage() throws Exception {
		// Restored to "No" in finally, the answer the other tests expect when a question opens.
		Tools.answer = "Yes"; // the rebuild question
		try {
			PreferenceDialog dialog = open(ValidatorPreferencePage.ID);
			// Pressing the check box flips it; the assertion below expects LampTypeKnown off after
			// Apply and Close.
			Tools.press(Tools.button(dialog.getShell(), "Check for known lamptype in 'converter.lamps'"));
			ok(dialog);
			assertFalse(store().getBoolean("LampTypeKnown"));
			store().setToDefault("LampTypeKnown");

			IProject p = Tools.project("preferences1", true);
			// The same page ID opened as a property page of the project shows the Use project
			// settings switch.
			dialog = PreferencesUtil.createPropertyDialogOn(null, p, ValidatorPreferencePage.ID, null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			Tools.flush();
			assertNotNull(Tools.button(dialog.getShell(), "Use project settings"));
			Tools.press(Tools.button(dialog.getShell(), "Use project settings"));
			Tools.press(Tools.button(dialog.getShell(), "Check for filename match"));
			ok(dialog);
			// With project settings on, the toggle lands in the project's store only, while the
			// workspace store keeps FilenameMatch on.
			assertFalse(OverlayUtils.getStoreToUse(p, ValidatorPreferencePage.ID).getBoolean("FilenameMatch"));
			assertTrue(store().getBoolean("FilenameMatch"));
		} finally {
			Tools.answer = "No";
		}
	}
}
