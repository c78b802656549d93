/*
 * Opens a file in the EULUMDAT editor with no registration and checks that the message dialogs
 * flush closed include the registration prompt. It also checks that the source text has no style
 * ranges and no content assist, yet its document is still partitioned.
 */
package com.zenbenex.tests.editor;

import static com.zenbenex.tests.editor.EditorTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Unregistered, the source page asks for registration and has neither colouring nor lamp assist. */
public class SourceLicenceTest {

	@AfterEach
	void closeEditors() {
		page().closeAllEditors(false);
		flush();
	}

	@Test
	void unregisteredSourceHasNoColouringNorAssist() throws Exception {
		// closedDialogs is static and filled by every flush, so it is cleared before the editor is
		// opened.
		closedDialogs.clear();
		EulumdatEditor editor = open(createFile("t3", "source.ldt", ldt("LED 12W", "T5 28W")), 0);
		assertTrue(closedDialogs.contains("Eulumdat Tools Not Registered!!"), closedDialogs.toString());
		ITextViewer viewer = editor.getSourceEditor().getAdapter(ITextViewer.class);
		assertEquals(0, viewer.getTextWidget().getStyleRanges().length);
		assertFalse(((ITextOperationTarget) viewer).canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS));
		// the lamp type lines are still partitioned for the assist
		IDocument document = document(editor);
		assertEquals("__lamptype", document.getContentType(document.getLineOffset(33) + 1));
		assertEquals("__float", document.getContentType(document.getLineOffset(34)));
	}
}
