/*
 * Multi-page editor for a lamp conversion file: a source page with a text editor, and a tree page
 * that groups the conversion lines under their target lamps. Both pages work on the text editor's
 * document. A listener refreshes the tree on each document change, and appendConversion and
 * changeConversion edit that document directly, so saving the text editor saves everything. The
 * tree page is built only after the text page is added, because it reads that page's document.
 * Undo and redo are switched per page.
 */
package com.zenbenex.eulumdat.tools.editors.converter;

import com.zenbenex.eulumdat.tools.editors.converter.text.ConverterTextEditor;
import com.zenbenex.eulumdat.tools.lamps.LampManager;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Editor for a project's converter.lamps: a tree of the conversions, grouped by target lamp, and
 * the text page. Both show the same document, which is saved with the file.
 */
public class ConverterEditor extends MultiPageEditorPart {

	public static final String ID = "com.zenbenex.eulumdat.tools.ConverterEditor";

	/**
	 * The tree page is inserted at index 0 ahead of the source page, which was added first and so
	 * moves to index 1.
	 */
	private static final int TREEPAGE = 0;

	private ConverterTextEditor textEditor;
	private TreeViewer treeViewer;
	/**
	 * A per-editor context on the shared workbench history, so undo on one editor's tree leaves
	 * the operations of other editors alone.
	 */
	private final IUndoContext undoContext = new ObjectUndoContext(this);
	private UndoActionHandler undoAction;
	private RedoActionHandler redoAction;
	private IDocument listenedDocument;
	private IDocumentListener documentListener;

	/**
	 * Builds the tree of targets and their conversions from the lines of the document.
	 */
	private static class ConversionContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			IDocument document = (IDocument) inputElement;
			// The TreeMap keys targets by name, so they are listed sorted and each appears once
			// with all its conversions in line order. For example, lines 'A'=>'X' and 'B'=>'X'
			// give one target X with children A and B.
			Map<String, AbstractConversionElement.Target> targets = new TreeMap<>();
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				for (Map.Entry<String, String> entry : readLine(document, line).entrySet()) {
					targets.computeIfAbsent(entry.getValue(), AbstractConversionElement.Target::new).getConversions()
							.add(new AbstractConversionElement.Conversion(entry.getKey(), entry.getValue(), line));
				}
			}
			return targets.values().toArray();
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof AbstractConversionElement.Target) {
				return ((AbstractConversionElement.Target) parentElement).getConversions().toArray();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}

	/**
	 * @return the conversion of one document line, empty for comments and blank lines
	 */
	private static Map<String, String> readLine(IDocument document, int line) {
		try {
			String text = document.get(document.getLineOffset(line), document.getLineLength(line));
			// Reuses the conversion file parser on a single line, so the tree reads a line the way
			// the lamp manager does. Comments and blank lines give an empty map.
			return LampManager.readLampConversions(new BufferedReader(new StringReader(text)), null);
		} catch (BadLocationException e) {
			Logger.logError("Problem reading line " + line + " of conversions", e);
			// An empty map makes one unreadable line drop out of the tree instead of breaking the
			// whole refresh.
			return new TreeMap<>();
		}
	}

	/**
	 * @return the history shared by all converter editors; each editor keeps its own undo context
	 */
	public static IOperationHistory getOperationHistory() {
		return OperationHistoryFactory.getOperationHistory();
	}

	/**
	 * @return the undo context of this editor
	 */
	public IUndoContext getUndoContext() {
		return undoContext;
	}

	@Override
	protected void createPages() {
		textEditor = new ConverterTextEditor();
		try {
			int index = addPage(textEditor, getEditorInput());
			setPageText(index, "Source");
			setPartName(textEditor.getTitle());
		} catch (PartInitException e) {
			Logger.logError("Problem creating Converter Editor", e);
			// Without the text page there is no document, so the tree page is not built.
			return;
		}
		createTreePage();
		setActivePage(TREEPAGE);
	}

	private void createTreePage() {
		treeViewer = new TreeViewer(getContainer(), SWT.MULTI | SWT.BORDER);
		treeViewer.setContentProvider(new ConversionContentProvider());
		treeViewer.setLabelProvider(new LabelProvider());
		IDocument document = getDocument();
		treeViewer.setInput(document);
		treeViewer.expandAll();
		documentListener = new IDocumentListener() {
			public void documentChanged(DocumentEvent event) {
				// The document can outlive the tree control, so a change after the widget is
				// disposed is ignored.
				if (!treeViewer.getControl().isDisposed()) treeViewer.refresh();
			}
			public void documentAboutToBeChanged(DocumentEvent event) { }
		};
		listenedDocument = document;
		document.addDocumentListener(documentListener);

		IAction removeAction = new RemoveConversionAction(this, treeViewer, "Remove Conversion",
				PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		MenuManager menuManager = new MenuManager("#ConversionsPopupMenu");
		// The menu is cleared before each showing, so the listener adds the action and the
		// additions group every time. The group lets contributions registered on the site join the
		// menu.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(manager -> {
			manager.add(removeAction);
			manager.add(new Separator("additions"));
		});
		Menu menu = menuManager.createContextMenu(treeViewer.getTree());
		treeViewer.getTree().setMenu(menu);
		getSite().registerContextMenu(menuManager, treeViewer);

		// These handlers act only on operations in this editor's undo context. pageChange installs
		// them as the global Undo and Redo while the tree page is shown.
		undoAction = new UndoActionHandler(getSite(), undoContext);
		redoAction = new RedoActionHandler(getSite(), undoContext);
		addPage(TREEPAGE, treeViewer.getControl());
		setPageText(TREEPAGE, "Conversions");
	}

	/**
	 * Edit > Undo/Redo act on the tree's operations on the tree page and on the text otherwise.
	 */
	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		IActionBars actionBars = getEditorSite().getActionBars();
		boolean tree = newPageIndex == TREEPAGE;
		// On the text page, the text editor's own undo and redo actions take over.
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(),
				tree ? undoAction : textEditor.getAction(ITextEditorActionConstants.UNDO));
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(),
				tree ? redoAction : textEditor.getAction(ITextEditorActionConstants.REDO));
		actionBars.updateActionBars();
	}

	private IDocument getDocument() {
		return textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
	}

	/**
	 * Appends the line 'from'=>'to' to the conversions.
	 */
	public void appendConversion(String from, String to) {
		IDocument document = getDocument();
		String delimiter = TextUtilities.getDefaultLineDelimiter(document);
		String text = document.get();
		String line = "'" + from + "'=>'" + to + "'" + delimiter;
		// A text not ending in a line break gets a delimiter first, so the new conversion starts
		// its own line. For example, text ending in 'A'=>'X' becomes 'A'=>'X', delimiter,
		// 'B'=>'Y', delimiter.
		if (text.length() > 0 && !text.endsWith("\n") && !text.endsWith("\r")) line = delimiter + line;
		try {
			document.replace(document.getLength(), 0, line);
		} catch (BadLocationException e) {
			Logger.logError("Problem appending conversion for " + from, e);
		}
	}

	/**
	 * Changes the target of every conversion of the lamp from to the lamp to.
	 */
	public void changeConversion(String from, String to) {
		IDocument document = getDocument();
		try {
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				// Every line that names from as a source is rewritten, so duplicate lines for the
				// same lamp all get the new target.
				if (readLine(document, line).containsKey(from)) {
					String delimiter = document.getLineDelimiter(line);
					// Only the content before the delimiter is replaced, so the line count stays
					// the same and the index loop still reaches each later line. The last line may
					// have no delimiter, hence the null check.
					int length = document.getLineLength(line) - (delimiter == null ? 0 : delimiter.length());
					document.replace(document.getLineOffset(line), length, "'" + from + "'=>'" + to + "'");
				}
			}
		} catch (BadLocationException e) {
			Logger.logError("Problem changing conversion for " + from, e);
		}
	}

	@Override
	public void dispose() {
		if (undoAction != null) undoAction.dispose();
		if (redoAction != null) redoAction.dispose();
		if (documentListener != null) listenedDocument.removeDocumentListener(documentListener);
		super.dispose();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Both pages edit this one document, so saving it also saves the changes made through the
		// tree.
		textEditor.doSave(monitor);
	}

	@Override
	public void doSaveAs() {
		// not supported: the file is named converter.lamps
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
