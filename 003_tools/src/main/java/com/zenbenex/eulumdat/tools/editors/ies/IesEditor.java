package com.zenbenex.eulumdat.tools.editors.ies;

import com.zenbenex.eulumdat.tools.editors.ies.text.IESTextEditor;
import com.zenbenex.eulumdat.tools.log.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Editor for IES files: the source text, the keyword properties and the chart, all on the
 * document of the source page.
 */
public class IesEditor extends MultiPageEditorPart {

	/**
	 * Page indices in addPage order.
	 */
	private static final int PROPERTIESPAGE = 1;
	private static final int CHARTPAGE = 2;

	private IESTextEditor textEditor;
	private IesPropertiesEditorPart propertiesPart;
	private IesChartEditorPart chartPart;

	@Override
	protected void createPages() {
		try {
			textEditor = new IESTextEditor();
			int index = addPage(textEditor, getEditorInput());
			setPageText(index, "Source");
			setPartName(textEditor.getTitle());

			propertiesPart = new IesPropertiesEditorPart();
			propertiesPart.setDocumentProvider(textEditor.getDocumentProvider());
			index = addPage(propertiesPart, getEditorInput());
			setPageText(index, "Properties");

			chartPart = new IesChartEditorPart();
			chartPart.setDocumentProvider(textEditor.getDocumentProvider());
			index = addPage(chartPart, getEditorInput());
			setPageText(index, "Chart");
		} catch (PartInitException e) {
			Logger.logError("Problem creating IES Editor", e);
		}
	}

	/**
	 * The properties and the chart pages show the current text of the source page.
	 */
	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		if (newPageIndex == PROPERTIESPAGE) {
			propertiesPart.reloadIes();
		} else if (newPageIndex == CHARTPAGE) {
			chartPart.updateChart();
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		textEditor.doSave(monitor);
	}

	@Override
	public void doSaveAs() {
		// not supported: the pages keep the input they were opened with
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
