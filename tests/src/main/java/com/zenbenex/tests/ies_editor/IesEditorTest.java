/*
 * UI tests of the multi-page IES editor. Each test opens a fresh file in an "ies_editor" project
 * and deletes that project at the end. source reaches the text editor inside the multi-page part,
 * showPage switches pages as a tab click does, and find and runMenuItem reach widgets and context
 * menu items. The tests check colouring and keyword assist on the source page, that table edits on
 * the properties page reach the saved file, and that each chart diagram copies a distinct,
 * non-blank image to the clipboard.
 */
package com.zenbenex.tests.ies_editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

/** the IES editor with its source, properties and chart pages. */
class IesEditorTest {

	/**
	 * LF line ends and an empty line after [LUMINAIRE], where the assist test types '['. It holds
	 * 5 vertical angles, 1 horizontal and 5 candelas.
	 */
	static final String IES = "IESNA:LM-63-2002\n[TEST] T1\n[MANUFAC] Test maker\n[LUMCAT] A-1\n[LUMINAIRE] Test downlight\n"
			+ "\n[LAMP] LED module\nTILT=NONE\n1 1000 1 5 1 1 2 0.2 0.2 0\n1.0 1.0 20\n0 22.5 45 67.5 90\n0\n300 280 200 100 0\n";

	static MultiPageEditorPart open(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ies_editor");
		// Reused if an earlier test left it in place, created otherwise.
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile(name);
		// Throws if the file exists, so each test uses its own name and deletes the project at the
		// end.
		file.create(new ByteArrayInputStream(IES.getBytes(StandardCharsets.UTF_8)), true, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The default editor for the file must be multi-page, otherwise the test fails here.
		return assertInstanceOf(MultiPageEditorPart.class, IDE.openEditor(page, file));
	}

	static ITextEditor source(MultiPageEditorPart editor) {
		// The first nested editor for the input is taken as the source page.
		return (ITextEditor) editor.findEditors(editor.getEditorInput())[0];
	}

	static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	static void type(Display display, char c) {
		// Each key goes through the display's event queue as KeyDown then KeyUp. The queue is
		// drained after each, so the editor has reacted before the next event.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event key = new Event();
			key.type = type;
			key.character = c;
			key.keyCode = c;
			display.post(key);
			while (display.readAndDispatch())
				;
		}
	}

	@Test
	void sourceColouredAndBracketOffersKeywords() throws Exception {
		MultiPageEditorPart editor = open("assist.ies");
		ITextEditor source = source(editor);
		StyledText text = (StyledText) source.getAdapter(Control.class);
		IDocument document = source.getDocumentProvider().getDocument(editor.getEditorInput());
		// Offset 2 lies in the IESNA header, which must carry the colour registered for IES tags.
		assertEquals(JFaceResources.getColorRegistry().get("com.zenbenex.eulumdat.tools.colorDefinition.IES.TAG"),
				text.getStyleRangeAtOffset(2).foreground);

		// on the empty line, typing '[' pops up the keywords; take the first one
		Display display = text.getDisplay();
		// Flushes pending events so the editor is laid out before a screen location is taken.
		while (display.readAndDispatch())
			;
		// indexOf("\n\n") + 1 is the offset of the empty line; its screen position is used for a
		// real mouse move just inside it.
		Point at = text.toDisplay(text.getLocationAtOffset(IES.indexOf("\n\n") + 1));
		Event move = new Event();
		move.type = SWT.MouseMove;
		move.x = at.x + 1;
		move.y = at.y + 4;
		display.post(move);
		editor.getSite().getPage().activate(editor);
		while (display.readAndDispatch())
			;
		// Puts the caret on the empty line, so the typed bracket starts a keyword there.
		text.setCaretOffset(IES.indexOf("\n\n") + 1);
		type(display, '[');
		// Polls for up to 3 seconds for a visible table in any shell whose first row starts with
		// '[', which is taken as the proposal list.
		long end = System.currentTimeMillis() + 3000;
		Table proposals = null;
		while (proposals == null && System.currentTimeMillis() < end) {
			display.readAndDispatch();
			for (Shell shell : display.getShells())
				for (Table table : find(shell, Table.class))
					if (table.isVisible() && table.getItemCount() > 0 && table.getItem(0).getText().startsWith("["))
						proposals = table;
		}
		assertNotNull(proposals, "no keyword proposals in " + document.get());
		String first = proposals.getItem(0).getText();
		proposals.setSelection(0);
		proposals.notifyListeners(SWT.DefaultSelection, new Event()); // as a double-click on it
		// The keyword fills the empty line on its own, and the caret lands right after it.
		assertTrue(document.get().contains("\n" + first + "\n"), document.get());
		assertEquals(IES.indexOf("\n\n") + 1 + first.length(), text.getCaretOffset());
		editor.getSite().getPage().closeEditor(editor, false);
		// Deleting the project removes the file, so the next run can create it again.
		editor.getEditorInput().getAdapter(IFile.class).getProject().delete(true, null);
	}

	/** Shows a page as a click on its tab does. */
	static CTabFolder showPage(MultiPageEditorPart editor, int index) {
		Control control = source(editor).getAdapter(Control.class);
		// Walks up from the text widget to the tab folder of the multi-page editor.
		while (!(control instanceof CTabFolder))
			control = control.getParent();
		CTabFolder folder = (CTabFolder) control;
		// setSelection does not notify listeners, so the Selection event with the tab item is sent
		// by hand to make the editor change page.
		folder.setSelection(index);
		Event event = new Event();
		event.item = folder.getItem(index);
		folder.notifyListeners(SWT.Selection, event);
		while (folder.getDisplay().readAndDispatch())
			;
		return folder;
	}

	static void runMenuItem(Control control, String text) {
		// Show is sent first so menus filled on showing have their items. The first item whose
		// label starts with text is selected; if none matches, orElseThrow fails the test.
		control.getMenu().notifyListeners(SWT.Show, new Event());
		Arrays.stream(control.getMenu().getItems()).filter(i -> i.getText().startsWith(text)).findFirst().orElseThrow()
				.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void propertiesEditInsertRemoveAreWrittenAndSaved() throws Exception {
		MultiPageEditorPart editor = open("properties.ies");
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		// Page 1 is the properties table, and row 0 holds [TEST] with the value T1.
		Table table = find(showPage(editor, 1).getItem(1).getControl(), Table.class).get(0);
		assertEquals("[TEST]=T1", table.getItem(0).getText(0) + "=" + table.getItem(0).getText(1));

		// edit the value of [TEST] in the table
		table.setSelection(0);
		table.notifyListeners(SWT.Selection, new Event());
		Rectangle cell = table.getItem(0).getBounds(1);
		Event click = new Event();
		click.button = 1;
		click.x = cell.x + 2;
		click.y = cell.y + 2;
		// A left press in the value column opens an in-place Text editor in the table.
		table.notifyListeners(SWT.MouseDown, click);
		Text value = find(table, Text.class).get(0);
		value.setText("T2");
		// DefaultSelection, as from Enter, commits the edited value to the row.
		value.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("T2", table.getItem(0).getText(1));

		// remove [MANUFAC], insert [ISSUEDATE] from the context menu
		table.setSelection(1);
		table.notifyListeners(SWT.Selection, new Event());
		runMenuItem(table, "Remove keyword");
		runMenuItem(table, "Insert [ISSUEDATE]");
		assertTrue(editor.isDirty());
		// Saving writes the document, so reading the file back shows the edit, the insert and the
		// removal.
		editor.doSave(null);
		String saved = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(saved.contains("[TEST] T2") && saved.contains("[ISSUEDATE]") && !saved.contains("[MANUFAC]"), saved);
		editor.getSite().getPage().closeEditor(editor, false);
		editor.getEditorInput().getAdapter(IFile.class).getProject().delete(true, null);
	}

	@Test
	void chartDrawsEachDiagramAndCopiesIt() throws Exception {
		MultiPageEditorPart editor = open("chart.ies");
		// Page 2 is the chart, with a diagram combo and a Copy button.
		Control page = showPage(editor, 2).getItem(2).getControl();
		Combo diagrams = find(page, Combo.class).get(0);
		Button copy = find(page, Button.class).stream().filter(b -> "Copy".equals(b.getText())).findFirst().orElseThrow();
		Set<Integer> drawings = new HashSet<>();
		for (int i = 0; i < diagrams.getItemCount(); i++) {
			diagrams.select(i);
			diagrams.notifyListeners(SWT.Selection, new Event());
			copy.notifyListeners(SWT.Selection, new Event());
			// Copy puts an image on the system clipboard, which is read back as an AWT image.
			BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
					.getData(DataFlavor.imageFlavor);
			Set<Integer> colours = new HashSet<>();
			int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
			for (int pixel : pixels)
				colours.add(pixel);
			// More than 3 distinct pixel colours counts as something drawn.
			assertTrue(colours.size() > 3, "blank diagram " + i);
			// A hash of all pixels, so identical drawings collapse to one entry in the set.
			drawings.add(Arrays.hashCode(pixels));
		}
		// Exactly three different pictures across the combo's entries.
		assertEquals(3, drawings.size());
		editor.getSite().getPage().closeEditor(editor, false);
		editor.getEditorInput().getAdapter(IFile.class).getProject().delete(true, null);
	}
}
