/*
 * Shows one of three photometric diagrams of the IES data open in the editor, and exports it as an
 * image file or to the clipboard. createPartControl places the chart above a row of controls and
 * then calls updateChart. updateChart parses the IES text, converts it to Eulumdat data and hands
 * a new painter to the chart, and choosing another diagram repeats that. saveChart and copyChart
 * render the current painter at 600 by 600 pixels and do nothing before a painter exists.
 */
package com.zenbenex.eulumdat.tools.editors.ies;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.Ies;
import com.zenbenex.eulumdat.tools.editors.graph.PNGImage;
import com.zenbenex.eulumdat.tools.editors.graph.PhotometricJava2dDiagram;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.exceptions.ConversionException;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class IesChartEditorPart extends EditorPart {
	private Combo formatCombo;
	private Button saveButton;
	private Button copyButton;
	private Composite content;
	private IesChartPageComposite chart;
	private boolean dirty;
	private Combo diagramCombo;
	private final int selectedDiagram = 0;
	/**
	 * When null, updateChart reads the file behind the editor input; once set, it reads the
	 * document's current text, so unsaved edits show in the chart.
	 */
	private IDocumentProvider documentProvider;
	private PhotometricJava2dDiagram diagram;
	/**
	 * Last painter built by updateChart; stays null until a conversion succeeds, and keeps its
	 * previous value when a later parse or conversion fails.
	 */
	private IesChartPainter painter;

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		dirty = false;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		content = new Composite(parent, SWT.NONE);
		content.setLayout(new FormLayout());

		chart = new IesChartPageComposite(content, SWT.BORDER);
		FormData chartFormData = new FormData();
		chartFormData.top = new FormAttachment(0);
		// The chart takes the top 90 percent of the height; the control row below is attached to
		// the chart's bottom edge and fills the rest.
		chartFormData.bottom = new FormAttachment(90);
		chartFormData.left = new FormAttachment(0);
		chartFormData.right = new FormAttachment(100);
		chart.setLayoutData(chartFormData);

		Composite controlComposite = new Composite(content, SWT.NONE);
		FormData controlFormData = new FormData();
		controlComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
		controlFormData.top = new FormAttachment(chart);
		controlFormData.bottom = new FormAttachment(100);
		controlFormData.left = new FormAttachment(0);
		controlFormData.right = new FormAttachment(100);
		controlComposite.setLayoutData(controlFormData);
		diagramCombo = new Combo(controlComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The item's index, 0 to 2, is passed to IesChartPainter as the diagram to draw, so the
		// order of these three items matters.
		diagramCombo.add("Polar C Gamma Distribution");
		diagramCombo.add("Half Center Illuminance Cone - Max 5 m");
		diagramCombo.add("Half Center Illuminance Cone - Max 10 m");
		diagramCombo.select(0);
		formatCombo = new Combo(controlComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Keeps only format names whose second character is upper case, so of the pair "png" and
		// "PNG" only "PNG" is listed, and sorts the names.
		String[] writerFormatNames = Arrays.stream(ImageIO.getWriterFormatNames())
				.filter(n -> Character.isUpperCase(n.charAt(1)))
				.sorted()
				.toArray(String[]::new);
		for (String writerName : writerFormatNames) {
			formatCombo.add(writerName);
		}

		saveButton = new Button(controlComposite, SWT.PUSH);
		saveButton.setText("Save...");
		copyButton = new Button(controlComposite, SWT.PUSH);
		copyButton.setText("Copy");

		// Hidden: only its drawing code is used, by the painter.
		diagram = new PhotometricJava2dDiagram(content, SWT.NONE);
		diagram.setVisible(false);
		// indexOf gives -1 when "PNG" is not listed, and Math.max turns that into the first format
		// in the list.
		formatCombo.select(Math.max(0, formatCombo.indexOf("PNG")));
		diagramCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> updateChart()));
		saveButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> saveChart()));
		copyButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> copyChart()));
		// Draws the first diagram at once, without waiting for a selection.
		updateChart();
	}

	/**
	 * Builds the painter of the chosen diagram from the IES text of the document (or the file).
	 */
	public void updateChart() {
		Ies ies = documentProvider == null ? IesEditorUtils.parseIes(getEditorInput())
				: IesEditorUtils.parseIes(documentProvider.getDocument(getEditorInput()), getEditorInput().getName());
		// Parse errors are already logged by IesEditorUtils, and the chart keeps showing its
		// previous painter.
		if (ies == null) {
			return;
		}
		try {
			Eulumdat2 eulumdat = EulumdatFactory.eulumdatCopy(EulumdatFactory.eulumdatROFromIes(ies));
			painter = new IesChartPainter(diagram, eulumdat, diagramCombo.getSelectionIndex());
			chart.setChartPainter(painter);
		} catch (ConversionException e) {
			Logger.logError("Cannot convert IES for the chart", e);
		}
	}

	private void saveChart() {
		if (painter == null) {
			return;
		}
		String format = formatCombo.getText();
		String name = getEditorInput().getName();
		FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
		// Proposes the input's name with its last extension replaced by the lower-cased format:
		// "lamp.ies" with PNG gives "lamp.png", and "lamp" with no dot also gives "lamp.png".
		dialog.setFileName(name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.')) + "."
				+ format.toLowerCase());
		String result = dialog.open();
		// open returns null when the dialog is cancelled, and then nothing is written.
		if (result != null) {
			try {
				// ImageIO.write returns false instead of throwing when it has no writer for the
				// format.
				if (!ImageIO.write(painter.getBufferedImage(600, 600), format, new File(result))) {
					Logger.logError("No " + format + " writer for the chart", null);
				}
			} catch (IOException e) {
				Logger.logError("Cannot save image", e);
			}
		}
	}

	private void copyChart() {
		if (painter != null) {
			// The image is wrapped in PNGImage and put on the AWT system clipboard; no owner is
			// passed, so nothing is told when the contents are replaced.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new PNGImage(painter.getBufferedImage(600, 600)), null);
		}
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Call before updateChart for the chart to follow the document instead of the saved file.
	 */
	public void setDocumentProvider(IDocumentProvider documentProvider) {
		this.documentProvider = documentProvider;
	}
}
