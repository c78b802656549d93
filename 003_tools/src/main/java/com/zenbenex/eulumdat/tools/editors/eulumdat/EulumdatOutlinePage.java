/*
 * Keeps the outline of an Eulumdat text editor and the editor's text selection in step, in both
 * directions. The page listens to the editor's selection provider. A text selection is mapped
 * through the content provider's cached line numbers to outline entries. A selection in the
 * outline tree highlights the matching line range in the document. A flag stops the tree selection
 * made from the text side from being sent back to the editor.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.log.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class EulumdatOutlinePage extends ContentOutlinePage{

	private final EulumdatTextEditor editor;

	public EulumdatOutlinePage(EulumdatTextEditor editor) {
		this.editor =editor;
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		TreeViewer outlineTreeViewer = getTreeViewer();
		if (outlineTreeViewer != null) {
			outlineTreeViewer.setContentProvider(new EulumdatOutlineContentProvider());
			outlineTreeViewer.setLabelProvider(new EulumdatOutlineLabelProvider());
			// Listening starts only once the tree and its providers exist, because text events are
			// mapped through the tree's content provider.
			startEditorListening();
		} else {
			Logger.logError("no outlineTreeViewer created!",new Exception());
		}
	}

	public void dispose() {
		stopEditorListening();
		super.dispose();
	}
	
	private void stopEditorListening() {
		editor.getSite().getSelectionProvider().removeSelectionChangedListener(this);
			
	}

	private void startEditorListening() {
		editor.getSite().getSelectionProvider().addSelectionChangedListener(this);
	}

	public void setInput(Eulumdat2 eulumdat) {
		TreeViewer outlineTreeViewer = getTreeViewer();
		if (outlineTreeViewer != null) {
			outlineTreeViewer.setInput(eulumdat);
		} else {
			Logger.logError("no outlineTreeViewer found!",new Exception());
		}
	}
	
	/**
	 * False while a text-driven update runs, and also before the first text selection event. Tree
	 * events during those times do not move the editor.
	 */
	private boolean flag;
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The superclass passes the event on to the page's own selection listeners.
		super.selectionChanged(event);
			if(event.getSource() instanceof SourceViewer){
				flag = false;
				updateOutlineSelection(event); 
				flag = !false;
			}else{
				if (flag && event.getSource()instanceof TreeViewer){
					updateEditorSelection(event);
				}
			}
	}

	private void updateEditorSelection(SelectionChangedEvent event) {
		IDocument document = getDocument();
		Assert.isNotNull(document);		
		ISelection selection = event.getSelection();
		if(selection.isEmpty()){
			editor.resetHighlightRange();
		}else{			
			IStructuredSelection sel = (IStructuredSelection)selection;
			// The first and last selected entries bound the range, so the whole block between them
			// is highlighted.
			int indexOfLast = sel.size()-1;
			LuminaireFeature first =(LuminaireFeature)sel.getFirstElement();
			LuminaireFeature last =(LuminaireFeature)sel.toList().get(indexOfLast);
			try {
				int start = document.getLineOffset(first.getLine()-1);
				int length = document.getLineOffset(last.getLine()-1)+document.getLineLength(last.getLine()-1)-start;
				editor.setHighlightRange(start,length,true);				
			} catch (IllegalArgumentException e) {
				Logger.logError("Problem with outline selection", e);
				editor.resetHighlightRange();
			} catch (BadLocationException e) {
				Logger.logError("Problem with outline selection", e);
				editor.resetHighlightRange();
			}
		}
	}

	private IDocument getDocument() {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	private void updateOutlineSelection(SelectionChangedEvent event) {	
		ISelection selection = event.getSelection();
		handleSelectionChanged(selection);
	}

	private void handleSelectionChanged(ISelection selection) {
		if (selection instanceof ITextSelection) {
			ITextSelection textSelection = (ITextSelection) selection;
			// Text lines are 0-based, so add one to match feature lines; a caret on the first line
			// selects the Manufacturer entry.
			int first = textSelection.getStartLine() + 1;
			int last = textSelection.getEndLine() + 1;
			Object[] items = getOutlineContentProvider().getItemsToSelect(first, last);									
			StructuredSelection structuredSelection = new StructuredSelection(items);
			getTreeViewer().setSelection(structuredSelection,true);
		}
	}

	private EulumdatOutlineContentProvider getOutlineContentProvider() {
		return (EulumdatOutlineContentProvider)(getTreeViewer().getContentProvider());
	}
	
}
