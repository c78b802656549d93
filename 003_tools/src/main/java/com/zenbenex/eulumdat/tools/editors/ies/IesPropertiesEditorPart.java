/*
 * Lets the user edit the keyword and value pairs of an IES file in a table backed by the text of a
 * document. Value edits, and inserts and removals from the context menu, change the Ies object.
 * updateIes then writes the object's serialized text into the document, and reloadIes parses that
 * text again into a new Ies for the table. Every change therefore goes round through the text, and
 * setDocumentProvider must be called before the first edit. The first table is read from the
 * editor input itself, not from the document.
 */
package com.zenbenex.eulumdat.tools.editors.ies;

import com.zenbenex.data.Ies;
import com.zenbenex.data.IesKeywordLabels;
import com.zenbenex.data.IesParameterEntry;

import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class IesPropertiesEditorPart extends EditorPart {
	/**
	 * Menu action that adds one bracketed keyword with an empty value: for TEST the label is
	 * "Insert [TEST]" and the stored key is "[TEST]".
	 */
	public class InsertKeywordAction extends Action implements IAction {
		private final String keyword;
		public InsertKeywordAction(String keyword) {
			super("Insert [" + keyword + "]");
			this.keyword = "[" + keyword + "]";
		}

		@Override
		public void run() {
			// Reads the ies field when it runs, and reloadIes replaces that field, so the action
			// works on the data current at that moment.
			ies.addProperty(keyword, "");
			updateIes();
		}

	}

	public class RemoveKeywordAction extends Action implements IAction {
		private RemoveKeywordAction() {
			this("Remove keyword");
		}

		private RemoveKeywordAction(String text) {
			// Uses the workbench's shared delete icon.
			super(text, PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		}

		@Override
		public void run() {
			StructuredSelection selection = (StructuredSelection) tableViewer.getStructuredSelection();
			// With nothing selected the action does nothing, so it can stay in the menu at all
			// times.
			if (selection.isEmpty()) {
				return;
			}
			// Only the first selected entry is removed.
			ies.removeProperty((IesParameterEntry) selection.getFirstElement());
			updateIes();
		}
	}

	private static class ContentProvider implements IStructuredContentProvider {
		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Null or any non-Ies input gives an empty table, as when the file could not be
			// parsed.
			if (inputElement instanceof Ies) {
				Ies ies = (Ies) inputElement;
				return ies.getProperties().toArray(new IesParameterEntry[0]);
			} else {
				return new Object[] {};
			}
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private final class KeywordColumnLabelProviderExtension extends ColumnLabelProvider {
		@Override
		public Image getImage(Object element) {
			return null;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof IesParameterEntry) {
				return ((IesParameterEntry) element).getKey();
			}
			return "";
		}
	}

	private final class ValueColumnLabelProviderExtension extends ColumnLabelProvider {
		@Override
		public Image getImage(Object element) {
			return null;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof IesParameterEntry) {
				return ((IesParameterEntry) element).getValue();
			}
			return "";
		}
	}

	/**
	 * Makes every value cell editable through one shared text cell editor; the keyword column has
	 * no editing support, so keys cannot be typed over.
	 */
	public class ValueEditingSupport extends EditingSupport {
		private final TableViewer viewer;
		private final TextCellEditor editor;

		public ValueEditingSupport(TableViewer tableViewer) {
			super(tableViewer);
			this.viewer = tableViewer;
        	this.editor = new TextCellEditor(viewer.getTable());
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			// The cast holds because the content provider supplies only IesParameterEntry rows.
			return ((IesParameterEntry)element).getValue();
		}

		@Override
		protected void setValue(Object element, Object value) {
			((IesParameterEntry)element).setValue((String)value);
			updateIes();
		}

	}

	public static final String ID = "com.zenbenex.eulumdat.tools.editors.ies.IesPropertiesEditorPart";

	private Table table = null;

	private TableViewer tableViewer = null;

	private IDocumentProvider fileDocumentProvider;

	private Ies ies;
	private boolean dirty;
	private RemoveKeywordAction removeKeywordAction;

	// per editor: the insert actions act on this editor's IES data
	private Map<String, IAction> keywordActions = new TreeMap<>();

	/**
	 * Builds one insert action per keyword the first time it is called and reuses the same actions
	 * afterwards. Keys are the bare keywords, sorted by the TreeMap, so the menu lists them
	 * alphabetically; a keyword found in both lists keeps one entry, the one put in last.
	 */
	private synchronized Map<String, IAction> getKeywordInsertActions() {
		if (keywordActions.isEmpty()) {
			for (String keyword : IesKeywordLabels.UNIQUE_KEYWORDS) {
				IAction action = new InsertKeywordAction(keyword);
				keywordActions.put(keyword, action);
			}
			for (String keyword : IesKeywordLabels.MULTIPLE_KEYWORDS) {
				IAction action = new InsertKeywordAction(keyword);
				keywordActions.put(keyword, action);
			}
		}
		return keywordActions;
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite tableComposite = new Composite(container, SWT.NONE);
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);

		tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableViewerColumn keywordColumn = new TableViewerColumn(tableViewer,
				SWT.NONE);
		keywordColumn
				.setLabelProvider(new KeywordColumnLabelProviderExtension());
		TableColumn keywordTableColumn = keywordColumn.getColumn();
		tableLayout.setColumnData(keywordTableColumn, new ColumnWeightData(40,
				150, true));
		keywordTableColumn.setText("[KEYWORD]");

		TableViewerColumn valueColumn = new TableViewerColumn(tableViewer,
				SWT.NONE);
		valueColumn.setLabelProvider(new ValueColumnLabelProviderExtension());
		TableColumn valueTableColumn = valueColumn.getColumn();
		tableLayout.setColumnData(valueTableColumn, new ColumnWeightData(60,
				150, true));
		valueTableColumn.setText("Value");
		// Only the value column is editable.
		valueColumn.setEditingSupport(new ValueEditingSupport(tableViewer));

		tableViewer.setContentProvider(new ContentProvider());
		// The first load reads the editor input directly rather than going through the document
		// provider.
		ies = IesEditorUtils.parseIes(getEditorInput());
		tableViewer.setInput(ies);

		MenuManager menuManager = new MenuManager();
		// The menu is emptied before each showing and refilled by fillKeywordMenu, so its insert
		// entries match the keywords present at that moment.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(listener -> fillKeywordMenu(listener));

		Menu contextMenu = menuManager.createContextMenu(table);
		table.setMenu(contextMenu);
		// Registers the menu with the site under "#IesProperties" so that contributions can be
		// added to it, without including the editor-input contributions.
		getEditorSite().registerContextMenu("#IesProperties", menuManager,
				tableViewer, false);
		// Created after the menu is wired up, which works because fillKeywordMenu runs only when
		// the menu is shown.
		removeKeywordAction = new RemoveKeywordAction();
	}

	private void fillKeywordMenu(IMenuManager manager) {
		manager.add(removeKeywordAction);
		manager.add(new Separator());
		// Without parsed data, only the remove entry and the separator are offered.
		if (ies == null) {
			return;
		}
		for (Entry<String, IAction> entry : getKeywordInsertActions().entrySet()) {
			// Unique keywords already present, matched in their bracketed form, are left out;
			// keywords that may repeat are offered every time.
			if (IesKeywordLabels.UNIQUE_KEYWORDS.contains(entry.getKey()) && ies.hasProperty("[" + entry.getKey() + "]")) {
				continue;
			}
			manager.add(entry.getValue());
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
		// not supported
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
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
	public void setFocus() {
		table.setFocus();
	}

	public IDocumentProvider getDocumentProvider() {
		return fileDocumentProvider;
	}

	public void setDocumentProvider(IDocumentProvider iDocumentProvider) {
		this.fileDocumentProvider = iDocumentProvider;
	}

	public void updateIes() {
		// Needs setDocumentProvider to have been called first. The document receives the
		// serialized text, then ies and the table are rebuilt by parsing the document again.
		getDocumentProvider().getDocument(getEditorInput()).set(ies.toString());
		reloadIes();
	}

	/**
	 * Rebuilds ies and the table from the text of the document, e.g. after the source page changed.
	 */
	public void reloadIes() {
		// Replaces ies with a new object, so entries taken from the old table are no longer part
		// of the current data.
		this.ies = IesEditorUtils.parseIes(getDocumentProvider().getDocument(getEditorInput()), getEditorInput().getName());
		tableViewer.setInput(ies);
	}
}
