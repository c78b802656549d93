/*
 * Opens a plain text file in the default text editor, moves the real pointer onto a link in it,
 * and then sends a Ctrl-modified MouseMove to the widget. It expects the link's offset and length
 * to show as an underlined style range. The project and file are reused when they already exist.
 */
package com.zenbenex.tests.hyperlinks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

/** Ctrl+hover in the text editor underlines the vendor link found by the detectors of plugin.xml. */
class VendorHyperlinkTest {

	@Test
	void ctrlHoverShowsVendorLink() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("hyperlinks");
		if (!project.exists())
			project.create(null);
		project.open(null);
		String text = "Lamp data:\nsee www.lighting-vendor.example/lamps/x1.ldt for details\n";
		IFile file = project.getFile("lamps.txt");
		if (!file.exists())
			file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				file, "org.eclipse.ui.DefaultTextEditor");
		// The editor's text operation target is its text viewer, whose StyledText receives the
		// events.
		StyledText widget = ((ITextViewer) editor.getAdapter(ITextOperationTarget.class)).getTextWidget();
		editor.setFocus();

		// the detectors look where the mouse pointer is; move it onto the link, then hover there with Ctrl held
		Point at = widget.getLocationAtOffset(text.indexOf("lamps/"));
		Display display = widget.getDisplay();
		Event pointer = new Event();
		pointer.type = SWT.MouseMove;
		Point onScreen = widget.toDisplay(at.x + 2, at.y + 4);
		pointer.x = onScreen.x;
		pointer.y = onScreen.y;
		// display.post moves the real pointer and needs screen coordinates, so the widget point is
		// converted first.
		display.post(pointer);
		while (display.readAndDispatch())
			;
		Event hover = new Event();
		hover.x = at.x + 2;
		hover.y = at.y + 4;
		hover.stateMask = SWT.MOD1;
		// A widget-level event uses widget coordinates; MOD1 is Ctrl, or Command on macOS.
		widget.notifyListeners(SWT.MouseMove, hover);

		String link = "www.lighting-vendor.example/lamps/x1.ldt";
		// Compares "start:length" strings, so a missing underline fails as "none" instead of a
		// null pointer.
		StyleRange underlined = Arrays.stream(widget.getStyleRanges()).filter(r -> r.underline).findFirst().orElse(null);
		assertEquals(text.indexOf(link) + ":" + link.length(),
				underlined == null ? "none" : underlined.start + ":" + underlined.length);
	}
}
