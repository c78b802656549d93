/*
 * Drives the IES validator builder through the workspace. project creates a project with the IES
 * validator nature and four sample files. choose sets the parser combo on the workspace preference
 * page or on a project property page. build runs a full build and tells which parser made the
 * markers from the prefix of their check attribute. The test switches the choice between
 * workspace, project and the ies.parser.new system property, rebuilding after each change.
 */
package com.zenbenex.tests.ies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

/** the IES validator builder on a project with the IES nature, with the classic and the new parser. */
class IesValidatorBuilderTest {

	/**
	 * The same page id serves both the workspace preference dialog and the project property
	 * dialog.
	 */
	static final String PAGE = "com.zenbenex.eulumdat.tools.ies.validator";
	static final String MARKER = "com.zenbenex.eulumdat.tools.ies.iesProblem";

	/** LM-63-2002: line 8 holds the number of vertical angles, line 12 the candelas */
	static final String GOOD = "IESNA:LM-63-2002\r\n[TEST] 1234\r\n[MANUFAC] Maker\r\n[LUMCAT] L1\r\n[LUMINAIRE] Downlight\r\n"
			+ "[LAMP] LED\r\nTILT=NONE\r\n1 1000 1 3 1 1 2 0.1 0.1 0.05\r\n1 1 20\r\n0 45 90\r\n0\r\n300 200 100\r\n";

	static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Creating a project that already exists throws, so this name can be used once per
		// workspace.
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "com.zenbenex.eulumdat.tools.ies.iesValidatorNature" });
		project.setDescription(description, null);
		file(project, "good.ies", GOOD);
		file(project, "badnumber.ies", GOOD.replace("1 1000 1 3 1", "1 1000 1 3.5 1"));
		file(project, "badchar.ies", GOOD.replace("300 200", "300 2#0"));
		file(project, "bom.ies", "\uFEFF" + GOOD);
		// Waits for the auto build started by the new files, so its markers are in place before
		// the test changes settings.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		return project;
	}

	static void file(IProject project, String name, String text) throws Exception {
		project.getFile(name).create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	/** picks the parser in the combo of the open preference or property page and presses OK */
	static void choose(PreferenceDialog dialog, int parser, boolean projectSettings) {
		List<Control> controls = controls(dialog.getShell());
		for (Control control : controls) {
			// Only the property page has this checkbox. Firing Selection runs the page's own
			// listener, which setSelection alone does not.
			if (control instanceof Button button && "Use project settings".equals(button.getText())) {
				button.setSelection(projectSettings);
				button.notifyListeners(SWT.Selection, null);
			}
		}
		// The first enabled combo is taken, so the project-settings box must be set first wherever
		// it gates the combo.
		Combo combo = (Combo) controls.stream().filter(c -> c instanceof Combo && c.isEnabled()).findFirst().orElseThrow();
		combo.select(parser);
		combo.notifyListeners(SWT.Selection, null);
		// performOk stores the choice; false would mean the page refused it.
		assertTrue(((PreferencePage) dialog.getSelectedPage()).performOk());
		dialog.close();
	}

	static List<Control> controls(Control control) {
		// Depth-first: the control itself first, then each child's subtree.
		List<Control> all = new ArrayList<>(List.of(control));
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren())
				all.addAll(controls(child));
		return all;
	}

	/** asserts that the parser's markers on the file sit on the line (from their document offsets) and name the token */
	static void assertMarkers(IProject project, String name, int line, String token, String parserCheck) throws Exception {
		IFile file = project.getFile(name);
		String text = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		List<String> found = new ArrayList<>();
		// Without subtypes and at depth 0, so only this file's own markers of this type are read.
		for (IMarker marker : file.findMarkers(MARKER, false, 0)) {
			String check = marker.getAttribute("check", "");
			// Parser markers carry a check starting with this prefix; others, such as the classic
			// checker's, are ignored here.
			if (check.startsWith("com.zenbenex.ies.")) {
				assertTrue(check.startsWith(parserCheck), check);
				String before = text.substring(0, marker.getAttribute(IMarker.CHAR_START, -1));
				found.add(before.split("\n", -1).length + ": " + marker.getAttribute(IMarker.MESSAGE));
			}
		}
		// Requires at least one parser marker, with all of them on the expected line.
		assertTrue(!found.isEmpty() && found.stream().allMatch(m -> m.startsWith(line + ": ")), found.toString());
		// The empty token used for bom.ies matches any message.
		assertTrue(found.stream().anyMatch(m -> m.contains(token)), found.toString());
	}

	static void build(IProject project, String parserCheck) throws Exception {
		// Full build, then the UI queue is drained so work the build posted to the display thread
		// has run before markers are read.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		while (Display.getCurrent().readAndDispatch());
		assertEquals(0, project.getFile("good.ies").findMarkers(MARKER, false, 0).length);
		assertMarkers(project, "badnumber.ies", 8, "'3.5' expecting INTEGER", parserCheck);
		assertMarkers(project, "badchar.ies", 12, "'#'", parserCheck);
		assertMarkers(project, "bom.ies", 1, "", parserCheck);
	}

	static PreferenceDialog open(PreferenceDialog dialog) {
		assertNotNull(dialog);
		// Non-blocking, so open returns and the test can drive the dialog's widgets itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	void preferencePageChoosesParser() throws Exception {
		String parser4 = "com.zenbenex.ies.parser4.IESErrorListener";
		// -Dies.parser.new=true selects the new parser whatever the page says
		boolean forced = Boolean.getBoolean("ies.parser.new");
		// The classic parser is chosen before the project exists, so the first auto build already
		// uses it.
		choose(open(PreferencesUtil.createPreferenceDialogOn(null, PAGE, null, null)), 0, false);
		IProject project = project("ies-validator");
		// The expected check prefix depends on whether the system property forces the new parser.
		build(project, forced ? parser4 : "com.zenbenex.ies.parser.IES");
		// the classic checker also reports the byte order mark
		assertEquals(!forced, Arrays.stream(project.getFile("bom.ies").findMarkers(MARKER, false, 0)).anyMatch(
				m -> m.getAttribute("check", "").equals("com.zenbenex.eulumdat.tools.ies.checker.IESChecker")));

		// Index 1 picks the new parser for the workspace.
		choose(open(PreferencesUtil.createPreferenceDialogOn(null, PAGE, null, null)), 1, false);
		build(project, parser4);

		// the project's property page overrides the workspace choice
		choose(open(PreferencesUtil.createPreferenceDialogOn(null, PAGE, null, null)), 0, false);
		// The workspace says classic while the project, with project settings on, says new; the
		// build must follow the project.
		choose(open(PreferencesUtil.createPropertyDialogOn(null, project, PAGE, null, null)), 1, true);
		build(project, parser4);
	}
}
