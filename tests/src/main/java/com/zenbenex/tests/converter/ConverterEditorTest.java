/*
 * Each test builds its own project with the validator nature and a converter.lamps file, opens it
 * in the converter editor and drives it either through the tree page's context menu or through the
 * editor's conversion API. It then checks the document text, the tree and what LampManagerPool's
 * manager reports for the project. The editor's document is shared between its pages, so one tree
 * action shows up directly in the text. Each test closes its editor unsaved and deletes its
 * project, so the next run can create it again.
 */
package com.zenbenex.tests.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.zenbenex.eulumdat.tools.editors.converter.ConverterEditor;
import com.zenbenex.eulumdat.tools.lamps.ILampVerifier;
import com.zenbenex.eulumdat.tools.lamps.LampManagerPool;

/** the converter.lamps editor (tree, Remove Conversion with undo, quick-fix API) and the project's lamp knowledge. */
class ConverterEditorTest {

	/**
	 * Each line maps a source name to a target name, so 'TL 36W' and 'TL-D 36W' share the target
	 * T8 36W. The 'Fluorescent line has no closing quote or arrow; the tests expect it to stay in
	 * the text but not count as a known lamp.
	 */
	static final String LAMPS = "# lamps of the test project\n'TL 36W'=>'T8 36W'\n'LED module'=>'LED'\n"
			+ "'TL-D 36W'=>'T8 36W'\n'Fluorescent\n'Halogen'=>'skip'\n";

	/**
	 * IProject.create throws if the project already exists, so every test passes its own project
	 * name and deletes the project when it finishes. The nature is set before the lamps file is
	 * written.
	 */
	static IFile lampsFile(String projectName) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature" });
		project.setDescription(description, null);
		IFile file = project.getFile("converter.lamps");
		file.create(new ByteArrayInputStream(LAMPS.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/**
	 * findEditors returns the nested editors for this input, and the first is taken as the text
	 * page; the document comes from that page's provider, which is the one the tree edits.
	 */
	static IDocument document(ConverterEditor editor) {
		ITextEditor text = (ITextEditor) editor.findEditors(editor.getEditorInput())[0];
		return text.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@Test
	void treeRemoveConversionAndUndo() throws Exception {
		// assertInstanceOf returns the editor already cast. The dispatch loop then drains pending
		// UI events so the pages are built before the tree is read.
		ConverterEditor editor = assertInstanceOf(ConverterEditor.class, IDE.openEditor(page(), lampsFile("converter1")));
		while (editor.getSite().getShell().getDisplay().readAndDispatch())
			;
		page().activate(editor);
		// The selected page is the tree, so it is the page shown on opening.
		Tree tree = (Tree) editor.getSelectedPage();
		// Roots are the three distinct targets. The expected order agrees with String.compareTo,
		// which puts upper-case "LED" and "T8 36W" before "skip".
		assertEquals("[LED, T8 36W, skip]", Arrays.toString(Arrays.stream(tree.getItems()).map(TreeItem::getText).toArray()));
		TreeItem t8 = tree.getItem(1);
		assertEquals("[TL 36W, TL-D 36W]", Arrays.toString(Arrays.stream(t8.getItems()).map(TreeItem::getText).toArray()));

		// select the target T8 36W (both its conversions) and run Remove Conversion from the context menu
		tree.setSelection(t8);
		// SWT sends no Selection event for setSelection, so the listeners are notified by hand;
		// SWT.Show likewise lets the menu fill its items before they are searched.
		tree.notifyListeners(SWT.Selection, new Event());
		tree.getMenu().notifyListeners(SWT.Show, new Event());
		MenuItem remove = Arrays.stream(tree.getMenu().getItems()).filter(i -> "Remove Conversion".equals(i.getText()))
				.findFirst().orElseThrow();
		// Removing a target removes every conversion under it, here both T8 36W lines.
		remove.notifyListeners(SWT.Selection, new Event());
		IDocument document = document(editor);
		// The comment line and the malformed 'Fluorescent line survive; only the two T8 lines are
		// gone.
		assertEquals("# lamps of the test project\n'LED module'=>'LED'\n'Fluorescent\n'Halogen'=>'skip'\n", document.get());
		// Trace: the roots were LED, T8 36W and skip; with T8 36W removed, 2 are left.
		assertEquals(2, tree.getItemCount());
		assertTrue(editor.isDirty());

		// Edit > Undo brings them back where they were
		while (tree.getDisplay().readAndDispatch())
			;
		// The undo command runs through the handler service on the active part, which is why the
		// editor was activated earlier. A single undo restores both removed lines.
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.undo", null);
		assertEquals(LAMPS, document.get());
		assertEquals(3, tree.getItemCount());
		// Closing with save set to false discards the undone edits; deleting the project with
		// force true also removes the file from disk.
		page().closeEditor(editor, false);
		editor.getEditorInput().getAdapter(IFile.class).getProject().delete(true, null);
	}

	@Test
	void quickFixApiSavedAndKnownToLampManager() throws Exception {
		IFile file = lampsFile("converter2");
		// The manager is asked before any edit: Halogen is a skip because its target is 'skip',
		// and Metal halide is not in the file yet.
		ILampVerifier manager = LampManagerPool.getManager(file.getProject());
		assertTrue(manager.skip("Halogen"));
		assertFalse(manager.known("Metal halide"));

		// as the validator's quick fixes do it
		ConverterEditor editor = (ConverterEditor) IDE.openEditor(page(), file, "com.zenbenex.eulumdat.tools.ConverterEditor", true);
		// Appended conversions go to the end in call order, and changeConversion rewrites the
		// target of an existing source in place. Trace: 'LED' becomes 'LED 2000lm' and the two new
		// lines follow the old last line.
		editor.appendConversion("Metal halide", "HIT 70W");
		editor.appendConversion("Sodium", "skip");
		editor.changeConversion("LED module", "LED 2000lm");
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertEquals(LAMPS.replace("'LED'", "'LED 2000lm'") + "'Metal halide'=>'HIT 70W'\n'Sodium'=>'skip'\n",
				new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8));

		// The manager is fetched again after the save, and the assertions expect it to reflect the
		// saved file. legal is checked against target names, known against source names, correct
		// maps a source to its target, and suggest maps the replaced target LED to LED 2000lm.
		manager = LampManagerPool.getManager(file.getProject());
		assertTrue(manager.legal("HIT 70W"));
		assertFalse(manager.legal("LED"));
		assertTrue(manager.known("Metal halide"));
		assertFalse(manager.known("Fluorescent"));
		assertTrue(manager.skip("Sodium"));
		assertEquals("LED 2000lm", manager.correct("LED module"));
		assertEquals(List.of("LED 2000lm"), manager.suggest("LED"));
		page().closeEditor(editor, false);

		// quoted names with spaces around the arrow
		file.appendContents(new ByteArrayInputStream("'TL 58W' => 'T8 58W'\n".getBytes(StandardCharsets.UTF_8)), true, false, null);
		manager = LampManagerPool.getManager(file.getProject());
		assertTrue(manager.known("TL 58W") && manager.legal("T8 58W"));
		file.getProject().delete(true, null);
	}
}
