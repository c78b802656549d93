package com.zenbenex.tests.editor;

import static com.zenbenex.tests.editor.EditorTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;
import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatOutlinePage;
import com.zenbenex.eulumdat.tools.editors.eulumdat.LuminaireFeature;
import com.zenbenex.eulumdat.tools.editors.eulumdat.text.EulumdatAnnotationHover;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** the EULUMDAT editor, its table pages, lamp sets, clipboard copies, outline and markers. */
public class EulumdatEditorTest {

	@AfterEach
	void closeEditors() {
		page().closeAllEditors(false);
		flush();
	}

	@Test
	void tablesEditSaveLampSetsAndCopies() throws Exception {
		// Page 2 is the lamp sets table; column 2 holds the lamp type.
		IFile file = createFile("t1", "two.ldt", ldt("LED 12W", "T5 28W"));
		EulumdatEditor editor = open(file, 2);
		TableViewer lamps = field(editor, "lampsViewer");
		assertEquals(2, lamps.getTable().getItemCount());
		assertEquals("T5 28W", lamps.getTable().getItem(1).getText(2));

		// Showing page 3 twice, with page 0 between, checks that the C-gamma columns are built
		// only once: gamma plus 4 C planes.
		showPage(editor, 3);
		showPage(editor, 0);
		showPage(editor, 3);
		TableViewer cgamma = field(editor, "cgammaViewer");
		assertEquals(5, cgamma.getTable().getColumnCount(), "gamma and 4 C planes, once");
		assertEquals("C90.0", cgamma.getTable().getColumn(2).getText());
		// Row 0 is gamma 0, and C90 is the plane with c=1, so the value is (300 − 100) · cos 0 =
		// 200.
		assertEquals("200", cgamma.getTable().getItem(0).getText(2));

		showPage(editor, 1);
		TableViewer luminaire = field(editor, "luminaireViewer");
		TableItem lampType = null;
		// The Lamp Type row of set 2 is found by its label suffix; only one row matches.
		for (TableItem item : luminaire.getTable().getItems())
			if (((LuminaireFeature) item.getData()).getLabel().endsWith("2] Lamp Type"))
				lampType = item;
		assertEquals("T5 28W", lampType.getText(1));
		luminaire.getCellModifier().modify(lampType, "values", "T5 35W");
		IDocument document = document(editor);
		assertEquals("T5 35W", line(document, 33));
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());
		assertTrue(new String(file.getContents().readAllBytes(), StandardCharsets.ISO_8859_1).contains("T5 35W"));

		showPage(editor, 2);
		((IAction) field(editor, "addLampAction")).run();
		assertEquals(3, lamps.getTable().getItemCount());
		assertEquals("3", line(document, 25));
		lamps.setSelection(new StructuredSelection(lamps.getElementAt(1)));
		IAction remove = field(editor, "removeInLampsAction");
		assertTrue(remove.isEnabled());
		remove.run();
		assertEquals(2, lamps.getTable().getItemCount());
		assertEquals("LED 12W", line(document, 27));
		assertEquals("LED 12W", line(document, 33), "the copy of set 1 added last stays");

		// The Clipboard holds a native handle, so it is disposed even when an assertion fails.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			((IAction) field(editor, "copyLuminaireAction")).run();
			assertTrue(((String) clipboard.getContents(TextTransfer.getInstance())).contains("Product Name\tTest Batten"));
			((IAction) field(editor, "copyCGammaAction")).run();
			String table = (String) clipboard.getContents(TextTransfer.getInstance());
			// The copy is tab separated: the header is gamma and the four C planes, and the gamma
			// 0 row alternates 300 and 200 because planes with odd c are 100 lower.
			assertTrue(table.startsWith("gamma\tC0.0\tC90.0\tC180.0\tC270.0"), table);
			assertTrue(table.contains("0.0\t300\t200\t300\t200"), table);
		} finally {
			clipboard.dispose();
		}
	}

	@Test
	void outlineFollowsTextAndMarkerShowsInHover() throws Exception {
		IFile file = createFile("t1", "outline.ldt", ldt("LED 12W"));
		// The outline view is shown before the editor opens, so the editor's outline page is
		// already in it when checked.
		page().showView(IPageLayout.ID_OUTLINE);
		EulumdatEditor editor = open(file, 0);
		page().activate(editor);
		flush();
		ContentOutline outline = (ContentOutline) page().findView(IPageLayout.ID_OUTLINE);
		EulumdatOutlinePage outlinePage = assertInstanceOf(EulumdatOutlinePage.class, outline.getCurrentPage());
		IDocument document = document(editor);
		editor.getSourceEditor().selectAndReveal(document.getLineOffset(8), 0);
		flush();
		Object selected = ((IStructuredSelection) outlinePage.getSelection()).getFirstElement();
		assertEquals(9, ((LuminaireFeature) selected).getLine());

		IMarker marker = file.createMarker(IMarker.PROBLEM);
		marker.setAttributes(Map.of(IMarker.LINE_NUMBER, 9, IMarker.MESSAGE, "Product name too short",
				IMarker.SEVERITY, IMarker.SEVERITY_ERROR));
		flush();
		ISourceViewer viewer = (ISourceViewer) editor.getSourceEditor().getAdapter(ITextViewer.class);
		assertEquals("Product name too short", new EulumdatAnnotationHover().getHoverInfo(viewer, 8));

		showPage(editor, 1);
		IDE.gotoMarker(editor, marker);
		flush();
		assertEquals(0, editor.getActivePage());
		assertEquals(8, ((ITextSelection) editor.getSourceEditor().getSelectionProvider().getSelection()).getStartLine());
	}

	@Test
	void truncatedFileOpensAndTakesEdits() throws Exception {
		String[] lines = ldt("LED 12W").split("\r\n");
		// Only the first 20 lines are kept, which cuts the file inside its 26-line header.
		IFile file = createFile("t1", "short.ldt", String.join("\r\n", java.util.Arrays.copyOf(lines, 20)));
		EulumdatEditor editor = open(file, 0);
		IDocument document = document(editor);
		// Inserting at offset 0 prefixes the first line.
		document.replace(0, 0, "New ");
		flush();
		assertEquals("New Test Lighting", line(document, 0));
		assertTrue(editor.isDirty());
	}

	@Test
	void closingAProjectClosesOnlyItsEditors() throws Exception {
		IFile file = createFile("t1close", "inside.ldt", ldt("LED 12W"));
		EulumdatEditor inside = open(file, 0);
		// The external file lives outside the workspace, so closing the project must leave its
		// editor open.
		java.nio.file.Path outside = java.nio.file.Files.createTempFile("outside", ".ldt");
		outside.toFile().deleteOnExit();
		java.nio.file.Files.writeString(outside, ldt("LED 12W"), StandardCharsets.ISO_8859_1);
		IEditorPart external = IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(outside.toUri()));
		assertInstanceOf(EulumdatEditor.class, external);
		// Any error logged while the project closes and the UI events run makes the test fail.
		List<IStatus> errors = errorsLoggedDuring(() -> {
			file.getProject().close(null);
			return null;
		});
		assertTrue(errors.isEmpty(), errors.toString());
		List<IEditorPart> open = new ArrayList<>();
		// getEditor(false) does not restore editors and returns null for one not yet restored.
		for (IEditorReference reference : page().getEditorReferences())
			open.add(reference.getEditor(false));
		assertFalse(open.contains(inside));
		assertTrue(open.contains(external));
	}

	@Test
	void externalFileWithAPlusInItsNameIsRead() throws Exception {
		// The temp file name contains a plus sign, and reading it must not log a "Problem reading
		// Eulumdat" error.
		java.nio.file.Path outside = java.nio.file.Files.createTempFile("out+side", ".ldt");
		outside.toFile().deleteOnExit();
		java.nio.file.Files.writeString(outside, ldt("LED 12W"), StandardCharsets.ISO_8859_1);
		List<IStatus> errors = errorsLoggedDuring(() -> IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(outside.toUri())));
		assertFalse(errors.toString().contains("Problem reading Eulumdat"), errors.toString());
	}
}
