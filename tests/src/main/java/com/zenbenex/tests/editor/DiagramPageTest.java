/*
 * The Diagrams page (editor page 4) is driven through its private diagram and lamp combos, which
 * are reached by reflection. For every diagram and lamp set it renders an off-screen image, then
 * exports as JPG and copies to the system clipboard. Finally it changes the background colour in
 * the Diagram preference page and polls the screen until the canvas is repainted. An editor that
 * was opened and closed first must not get in the way of that preference change.
 */
package com.zenbenex.tests.editor;

import static com.zenbenex.tests.editor.EditorTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;
import com.zenbenex.eulumdat.tools.editors.graph.AbstractJava2DDiagram;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** the Diagrams page draws four diagrams per lamp set, exports them and follows the Diagram preferences. */
public class DiagramPageTest {

	/**
	 * The test changes the shared BgColor preference, so it is put back to white after each test.
	 * Editors close unsaved.
	 */
	@AfterEach
	void closeEditors() {
		PreferenceConverter.setValue(EulumdatToolsPreferences.getStore(), "BgColor", new RGB(255, 255, 255));
		page().closeAllEditors(false);
		flush();
	}

	@Test
	void fourDiagramsPerLampSetExportAndPreferenceRedraw() throws Exception {
		// a closed editor's diagram must not keep listening to the preferences
		page().closeEditor(open(createFile("t2", "closed.ldt", ldt("LED 12W")), 4), false);
		// Two lamp types give two lamp sets, and page 4 is the Diagrams page.
		EulumdatEditor editor = open(createFile("t2", "diagram.ldt", ldt("LED 12W", "T5 28W")), 4);
		// field walks up the class chain to read private members: first the editor's composite,
		// then its canvas and combos.
		Composite viewer = field(editor, "diagramComposite");
		AbstractJava2DDiagram canvas = field(viewer, "chartCanvas");
		Combo diagrams = field(viewer, "diagramCombo");
		Combo lamps = field(viewer, "lampCombo");
		assertEquals(4, diagrams.getItemCount());
		assertEquals(2, lamps.getItemCount());
		Set<String> images = new HashSet<>();
		// 2 lamp sets × 4 diagrams give 8 renders, each encoded as Base64 PNG into a set, so
		// identical images collapse. More than 4 distinct images means the diagrams differ and at
		// least one also differs by lamp set.
		for (int lamp = 0; lamp < 2; lamp++) {
			for (int diagram = 0; diagram < 4; diagram++) {
				select(diagrams, diagram);
				select(lamps, lamp);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// getBufferedImage renders at the requested 600×600, whatever the widget's size.
				// ImageIO.write returns false when no writer exists for the format.
				assertTrue(ImageIO.write(canvas.getBufferedImage(600, 600), "png", png));
				images.add(java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
			}
		}
		assertTrue(images.size() > 4, "each diagram draws differently, some differ by lamp set");
		BufferedImage image = canvas.getBufferedImage(600, 600);
		assertTrue(ImageIO.write(image, "JPG", new ByteArrayOutputStream()), "the first format offered");
		// The Copy diagram button is driven by a MouseUp event rather than by Selection.
		for (Control control : viewer.getChildren())
			if (control instanceof Button button && "Copy diagram".equals(button.getText()))
				button.notifyListeners(SWT.MouseUp, new Event());
		// The copy is read back through the AWT system clipboard, and its width matches the
		// 600-pixel render.
		Object copied = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(600, ((BufferedImage) copied).getWidth());

		// With a null shell and blocking off, open returns at once, so the test can keep driving
		// the dialog.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"com.zenbenex.eulumdat.tools.preferences.DiagramPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// "fields" is the private list of FieldEditorPreferencePage; its first entry is the
		// background colour editor.
		List<FieldEditor> fields = field(dialog.getSelectedPage(), "fields");
		((ColorFieldEditor) fields.get(0)).getColorSelector().setColorValue(new RGB(10, 200, 30)); // background
		// okPressed is protected, so it is invoked by reflection; it stores the page values, which
		// fires the preference change.
		Method ok = PreferenceDialog.class.getDeclaredMethod("okPressed");
		ok.setAccessible(true);
		ok.invoke(dialog);
		flush();
		RGB green = new RGB(10, 200, 30);
		RGB shown = null;
		// The repaint arrives asynchronously, so the test flushes and samples the pixel at (10,10)
		// up to 20 times, stopping once it turns green.
		for (int i = 0; i < 20 && !green.equals(shown); i++) {
			flush();
			shown = screenPixel(canvas, 10, 10);
		}
		assertEquals(green, shown, "the diagram is redrawn in the new background colour");
	}

	/**
	 * Combo.select fires no Selection event, so listeners are notified and events flushed for the
	 * diagram to switch.
	 */
	private static void select(Combo combo, int index) {
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	/**
	 * Copies what the control shows on screen into an image of its size and turns the pixel value
	 * into RGB through the image palette. Both the GC and the image hold native resources and are
	 * disposed in finally, even if reading fails.
	 */
	private static RGB screenPixel(Composite control, int x, int y) {
		Image shot = new Image(control.getDisplay(), control.getSize().x, control.getSize().y);
		GC gc = new GC(control);
		try {
			gc.copyArea(shot, 0, 0);
			ImageData data = shot.getImageData();
			return data.palette.getRGB(data.getPixel(x, y));
		} finally {
			gc.dispose();
			shot.dispose();
		}
	}
}
