/*
 * Runs the validator markers' quick fixes through the IDE marker help registry, as the Quick Fix
 * dialog would, and checks the markers left after ValidatorFixtures.settle(). Some fixes open an
 * editor, so save() stores the active one and lets the next build run, and every test closes all
 * editors afterwards without saving. Markers are compared as "id@number" strings; the lamp checks
 * appear as LampTypeKnown with a suffix per kind of finding.
 */
package com.zenbenex.tests.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.markers.WorkbenchMarkerResolution;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** the quick fixes of the validator markers change converter.lamps or the file, and the marks go on the next build. */
class QuickFixTest {

	/**
	 * Closes without prompts, so no editor a fix opened stays for the next test.
	 */
	@AfterEach
	void closeEditors() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** Runs the marker's fix whose label starts with the text, as the Quick Fix dialog does, and saves the editor it opened. */
	static IMarkerResolution fix(IMarker marker, String label) throws Exception {
		// The first resolution whose label starts with the text is taken, and orElseThrow fails
		// the test when none matches; the fix is run on an array holding just this marker.
		IMarkerResolution fix = Arrays.stream(IDE.getMarkerHelpRegistry().getResolutions(marker))
				.filter(r -> r.getLabel().startsWith(label)).findFirst().orElseThrow();
		((WorkbenchMarkerResolution) fix).run(new IMarker[] { marker }, new NullProgressMonitor());
		ValidatorFixtures.settle();
		return fix;
	}

	/**
	 * settle follows the save so the rebuild has updated the markers before they are compared.
	 */
	static void save() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().doSave(null);
		ValidatorFixtures.settle();
	}

	@Test
	void lampFixesEditConverterLamps() throws Exception {
		IProject p = ValidatorFixtures.project("validator2", "KNOWN => KNOWN\r\n");
		// Each file uses a different new lamp name, so each gets its own unknown marker and needs
		// its own fix.
		IFile legal = ValidatorFixtures.file(p, "LEGAL.ldt", ValidatorFixtures.ldt("LEGAL", "NEW1"));
		IFile skip = ValidatorFixtures.file(p, "SKIP.ldt", ValidatorFixtures.ldt("SKIP", "NEW2"));
		IFile led = ValidatorFixtures.file(p, "LED.ldt", ValidatorFixtures.ldt("LED", "NEW3"));
		IFile edit = ValidatorFixtures.file(p, "EDIT.ldt", ValidatorFixtures.ldt("EDIT", "NEW4"));
		IMarker unknown = ValidatorFixtures.marker(legal, "unknown");
		// The resolutions come in this order, the single-lamp edit first.
		assertEquals(List.of("Add unknown lamp to 'converter.lamps' and edit replacement",
				"Add all unknown lamps in selected files as a legal lightsource to 'converter.lamps'",
				"Add all unknown lamps in selected files as 'skip' lightsource to 'converter.lamps'",
				"Add all unknown lamps in selected files as 'LED' lightsource to 'converter.lamps'"),
				Arrays.stream(IDE.getMarkerHelpRegistry().getResolutions(unknown)).map(IMarkerResolution::getLabel).toList());

		IMarkerResolution addLegal = fix(unknown, "Add all unknown lamps in selected files as a legal");
		assertNotNull(((IMarkerResolution2) addLegal).getImage());
		// unregistered: "all in the selected files" takes no other marker
		assertEquals(0, ((WorkbenchMarkerResolution) addLegal).findOtherMarkers(new IMarker[] { unknown,
				ValidatorFixtures.marker(skip, "unknown"), ValidatorFixtures.marker(led, "unknown") }).length);
		fix(ValidatorFixtures.marker(skip, "unknown"), "Add all unknown lamps in selected files as 'skip'");
		fix(ValidatorFixtures.marker(led, "unknown"), "Add all unknown lamps in selected files as 'LED'");
		fix(ValidatorFixtures.marker(edit, "unknown"), "Add unknown lamp to 'converter.lamps' and edit");
		// Saving after the fixes lets the next build mark each file by the entry its fix wrote:
		// none for the legal lamp, skipped, converted, and undefined for the edit fix's empty
		// replacement.
		save();
		assertEquals(List.of(), ValidatorFixtures.markers(legal));
		assertEquals(List.of("LampTypeKnown.skipped@28"), ValidatorFixtures.markers(skip));
		assertEquals(List.of("LampTypeKnown.converted@28"), ValidatorFixtures.markers(led));
		assertEquals(List.of("LampTypeKnown.undefined@28"), ValidatorFixtures.markers(edit));

		// Edit lamp opens converter.lamps; the user types the replacement there and saves
		fix(ValidatorFixtures.marker(edit, "undefined"), "Insert/edit lamp replacement");
		IEditorPart converter = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		ITextEditor text = (ITextEditor) ((MultiPageEditorPart) converter).findEditors(converter.getEditorInput())[0];
		IDocument doc = text.getDocumentProvider().getDocument(text.getEditorInput());
		// The edit fix wrote an empty replacement for NEW4; filling in KNOWN turns the undefined
		// marker into converted after the save.
		doc.set(doc.get().replace("'NEW4'=>''", "'NEW4'=>'KNOWN'"));
		save();
		assertEquals(List.of("LampTypeKnown.converted@28"), ValidatorFixtures.markers(edit));

		// the proposed replacement is written into the file
		fix(ValidatorFixtures.marker(edit, "converted"), "Execute the proposed replacement");
		assertEquals(List.of(), ValidatorFixtures.markers(edit));
	}

	@Test
	void createConverterLampsAndFormat() throws Exception {
		// Without a lamp list the lamp check reports missing; the SPACES marker is checked only
		// once the list exists.
		IProject p = ValidatorFixtures.project("validator3", null);
		IFile lamp = ValidatorFixtures.file(p, "LAMP.ldt", ValidatorFixtures.ldt("LAMP", "LED"));
		// The trailing space in "LED " leads to the whitespace marker once converter.lamps exists.
		IFile spaces = ValidatorFixtures.file(p, "SPACES.ldt", ValidatorFixtures.ldt("SPACES", "LED "));
		// One extra line break after the file's content is marked as Eulumdat2.
		IFile extra = ValidatorFixtures.file(p, "EXTRA.ldt", ValidatorFixtures.ldt("EXTRA", "LED") + "\r\n");
		assertEquals(List.of("LampTypeKnown.missing@28"), ValidatorFixtures.markers(lamp));
		assertEquals(List.of("Eulumdat2@50"), ValidatorFixtures.markers(extra));

		// Creating the list removes the missing marker and lets the whitespace check run on
		// SPACES.
		fix(ValidatorFixtures.marker(lamp, "missing"), "Create a new file 'converter.lamps'");
		assertTrue(p.getFile("converter.lamps").exists());
		assertEquals(List.of(), ValidatorFixtures.markers(lamp));
		assertEquals(List.of("LampTypeKnown.whitespace@28"), ValidatorFixtures.markers(spaces));

		fix(ValidatorFixtures.marker(spaces, "whitespace"), "Reformat the EULUMDAT file");
		save();
		assertEquals(List.of(), ValidatorFixtures.markers(spaces));
		fix(ValidatorFixtures.marker(extra, "Eulumdat2"), "Reformat the EULUMDAT file");
		save();
		assertEquals(List.of(), ValidatorFixtures.markers(extra));
		// The reformatted file stays open in its editor after the save.
		assertTrue(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findEditor(new FileEditorInput(extra)) != null);
	}
}
