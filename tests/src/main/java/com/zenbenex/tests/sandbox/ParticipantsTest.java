/*
 * Tests the sandbox validator participants. A project of generated EULUMDAT files is built with no
 * participant enabled. switchOnAllInPage then ticks every participant in a
 * ParticipantsPreferencePage and accepts its rebuild, after which checks lists each participant's
 * markers by line. fix runs marker resolutions, and a further build shows which marks are gone.
 * switchOff disables every participant after each test; a second test checks that the property
 * page enables participant boxes only with project settings on.
 */
package com.zenbenex.tests.sandbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.Symmetry;
import com.zenbenex.eulumdat.tools.participant.EulumdatValidatorParticipantsManager;
import com.zenbenex.eulumdat.tools.participant.ParticipantReference;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.sandbox.preference.ParticipantsPreferencePage;

/** participants switched on in the Participants page mark files on the rebuild; their quick fixes clear the marks. */
class ParticipantsTest {

	/**
	 * Prefix of the check attribute of sandbox participant markers, cut off in checks and
	 * prepended in fix.
	 */
	private static final String PKG = "com.zenbenex.eulumdat.tools.sandbox.participant.";
	private static final String MARKER = "com.zenbenex.eulumdat.tools.validator.eulumdatProblem";

	@AfterEach
	void switchOff() {
		// Every participant reference gets false under its id, whatever the test turned on.
		IPreferenceStore store = EulumdatToolsPreferences.getStore();
		for (ParticipantReference ref : EulumdatValidatorParticipantsManager.getInstance().getAllParticipants())
			store.setValue(ref.getId(), false);
	}

	@Test
	void participantsMarkFilesAndQuickFixesRemoveTheMarks() throws Exception {
		IProject p = Ldt.project("participants");
		// Only gamma varies, so the 24 stored planes of isym 0 are all alike.
		IFile sym = Ldt.file(p, "SYM.ldt", Ldt.ldt("SYM", 0, 24, 15, (c, g) -> 100 + g));
		// Two halves with different values.
		IFile oneSided = Ldt.file(p, "ONESIDED.ldt", Ldt.ldt("ONESIDED", 0, 24, 15, (c, g) -> c < 180 ? 100 : 200));
		// 25 planes of 15° end with a 360° plane that repeats 0°.
		IFile overlap = Ldt.file(p, "OVERLAP.ldt", Ldt.ldt("OVERLAP", 0, 25, 15, (c, g) -> 100 + g));
		IFile overlap2 = Ldt.file(p, "OVERLAP2.ldt", Ldt.ldt("OVERLAP2", 0, 25, 15, (c, g) -> 100 + g)
				.replace("\r\n1\r\n1\r\nT5 49W\r\n", "\r\n2\r\n1\r\nT5 28W\r\n2600\r\n4000\r\n80\r\n32\r\n1\r\nT5 49W\r\n"));
		// isym 3, with only the 270° plane brighter.
		IFile curb = Ldt.file(p, "CURB.ldt", Ldt.ldt("CURB", 3, 24, 15, (c, g) -> c == 270 ? 200 : 100));
		IFile dup1 = Ldt.file(p, "DUP1.ldt", Ldt.ldt("DUP", 1, 24, 15, (c, g) -> 100));
		IFile dup2 = Ldt.file(p, "DUP2.ldt", Ldt.ldt("DUP", 1, 24, 15, (c, g) -> 100));
		Ldt.build(p);
		// With no participant on, the sandbox makes no marks.
		assertEquals(List.of(), checks(sym));

		switchOnAllInPage();
		List<String> en = List.of("EN13201MinResolution:5", "EN13201MinResolution:7");
		assertEquals(List.of(en.get(0), en.get(1), "SymmetryOptimizer:3"), checks(sym));
		assertEquals(en, checks(oneSided));
		assertEquals(List.of(en.get(0), en.get(1), "OverlappingCPlaneDetector:4", "OverlappingCPlaneDetector:67"), checks(overlap));
		// 67 plus the six added lines gives 73.
		assertTrue(checks(overlap2).contains("OverlappingCPlaneDetector:73")); // the 360° angle, after two lamp sets
		assertEquals(List.of("CurbAimDetector:3", en.get(0), en.get(1)), checks(curb));
		// Only DUP2 is asserted here; the fix below shows DUP1 carries the mark too.
		assertEquals(List.of(en.get(0), en.get(1), "UniqueItemCode:10"), checks(dup2));

		// fix returns null when no resolution matches, which fails the comparison.
		assertEquals("Reduce to symmetry to ROTATION", fix(sym, "SymmetryOptimizer", "Reduce"));
		assertEquals("remove C-Plane for 360° (last one) and reduce count to 24", fix(overlap, "OverlappingCPlaneDetector", "remove"));
		assertEquals("Replace Product Code (line 10) with Filename field.", fix(dup1, "UniqueItemCode", "Replace Product Code (line 10) with Filename"));
		// Lets the fixes' file writes and the builds they start finish before the incremental
		// build.
		Ldt.settle();
		p.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertFalse(checks(sym).contains("SymmetryOptimizer:3"));
		// Reading the rewritten file shows the reduced symmetry.
		assertEquals(Symmetry.ROTATION, EulumdatFactory.eulumdatFromInputStream(sym.getContents(), "SYM.ldt").getIsym());
		assertFalse(checks(overlap).contains("OverlappingCPlaneDetector:4"));
		assertFalse(checks(dup1).contains("UniqueItemCode:10")); // DUP2 keeps its mark until the next full build
	}

	@Test
	void propertyPageSwitchesToProjectSettings() throws Exception {
		IProject p = Ldt.project("participantsPage");
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, p, ParticipantsPreferencePage.ID, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			List<Button> boxes = new ArrayList<>();
			// Check boxes come in tree order, with the project-settings box first.
			find(dialog.getShell(), boxes, SWT.CHECK);
			assertEquals("Use project settings", boxes.get(0).getText());
			// Participant boxes stay disabled until project settings are switched on.
			assertFalse(boxes.get(1).isEnabled());
			boxes.get(0).setSelection(true);
			boxes.get(0).notifyListeners(SWT.Selection, new Event());
			assertTrue(boxes.get(1).isEnabled());
		} finally {
			dialog.close();
			// The project is removed even when an assertion fails.
			p.delete(true, true, null);
		}
	}

	/** Ticks every participant in the preference page and answers Yes to its rebuild question. */
	private static void switchOnAllInPage() throws Exception {
		ParticipantsPreferencePage page = new ParticipantsPreferencePage();
		page.init(PlatformUI.getWorkbench());
		// The page is built in a plain shell rather than a dialog, so performOk can be called
		// directly.
		Shell shell = new Shell();
		page.createControl(shell);
		List<Button> boxes = new ArrayList<>();
		find(shell, boxes, SWT.CHECK);
		// One box per participant on the workspace page.
		assertEquals(6, boxes.size());
		boxes.forEach(b -> b.setSelection(true));
		// Queued before performOk, whose rebuild question runs a modal loop that executes this and
		// any retries.
		Display.getCurrent().asyncExec(ParticipantsTest::answerYes);
		assertTrue(page.performOk());
		shell.dispose();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive(); // the question took the focus along
		Ldt.settle();
	}

	private static void answerYes() {
		for (Shell s : Display.getCurrent().getShells())
			if ("Changes require rebuild".equals(s.getText())) {
				List<Button> buttons = new ArrayList<>();
				find(s, buttons, SWT.PUSH);
				// The Yes label is matched with or without its mnemonic, and the first one found
				// is pressed.
				buttons.stream().filter(b -> "&Yes".equals(b.getText()) || "Yes".equals(b.getText())).findFirst()
						.ifPresent(b -> b.notifyListeners(SWT.Selection, new Event()));
				// The question is handled once, so no retry is scheduled.
				return;
			}
		// The question is not open yet; looks again in 100 ms.
		Display.getCurrent().timerExec(100, ParticipantsTest::answerYes);
	}

	private static void find(Composite parent, List<Button> buttons, int style) {
		for (Control c : parent.getChildren()) {
			// Collects every button with the style bit, in tree order; the parent itself is not
			// checked.
			if (c instanceof Button b && (b.getStyle() & style) != 0)
				buttons.add(b);
			if (c instanceof Composite comp)
				find(comp, buttons, style);
		}
	}

	/** Runs the resolution whose label starts with prefix on the first marker of the participant; returns its label. */
	private static String fix(IFile file, String participant, String prefix) throws Exception {
		// Depth zero gives markers on the file itself. The first marker of the participant with a
		// resolution whose label matches is used.
		for (IMarker m : file.findMarkers(MARKER, false, IResource.DEPTH_ZERO))
			if ((PKG + participant).equals(m.getAttribute("check", "")))
				for (IMarkerResolution r : IDE.getMarkerHelpRegistry().getResolutions(m))
					if (r.getLabel().startsWith(prefix)) {
						r.run(m);
						return r.getLabel();
					}
		return null;
	}

	/** Sorted "participant:line" of the sandbox participants' marks on the file. */
	private static List<String> checks(IFile file) throws Exception {
		List<String> result = new ArrayList<>();
		for (IMarker m : file.findMarkers(MARKER, false, IResource.DEPTH_ZERO)) {
			String check = m.getAttribute("check", "");
			if (check.startsWith(PKG))
				result.add(check.substring(PKG.length()) + ":" + m.getAttribute(IMarker.LINE_NUMBER, -1));
		}
		result.sort(null);
		return result;
	}
}
