/*
 * Removes the lines of the chosen conversions from the converter document as one undoable step and
 * puts them back on undo. The constructor collects the line numbers, execute saves each line's
 * text before the first removal, and redo and undo then replay on those saved lines. All three
 * commands act on the same sorted map, whose key order keeps every line number valid while the
 * document changes.
 */
package com.zenbenex.eulumdat.tools.editors.converter;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Undoable removal of conversion lines from the converter document shown by the tree viewer.
 */
public class RemoveConversionOperation extends AbstractOperation {

    private final TreeViewer viewer;
    private final IDocument document;
    /**
     * Removed lines (0-based line number to text with its delimiter), sorted so redo removes from
     * the bottom and undo inserts from the top.
     */
    private final TreeMap<Integer, String> removed = new TreeMap<>();

    public RemoveConversionOperation(TreeViewer viewer, AbstractConversionElement[] elements) {
        super("Remove Conversion");
        this.viewer = viewer;
        // The viewer's input must be the IDocument, or this cast throws.
        this.document = (IDocument) viewer.getInput();
        for (AbstractConversionElement element : elements) {
            for (Integer line : element.getLines()) {
                // The null is filled in by execute; a line shared by two elements is kept once, as
                // one key.
                removed.put(line, null);
            }
        }
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        try {
            for (Map.Entry<Integer, String> entry : removed.entrySet()) {
                int line = entry.getKey();
                // The line length includes the line delimiter, so undo puts the line break back as
                // well.
                entry.setValue(document.get(document.getLineOffset(line), document.getLineLength(line)));
            }
        } catch (BadLocationException e) {
            throw new ExecutionException("Conversion not found in document", e);
        }
        return redo(monitor, info);
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        try {
            for (Integer line : removed.descendingKeySet()) {
                document.replace(document.getLineOffset(line), document.getLineLength(line), "");
            }
        } catch (BadLocationException e) {
            throw new ExecutionException("Cannot remove conversion", e);
        }
        viewer.refresh();
        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        try {
            for (Map.Entry<Integer, String> entry : removed.entrySet()) {
                int line = entry.getKey();
                // When the removed lines were at the end, the line number can equal the line
                // count, so the text is appended at the end of the document.
                int offset = line < document.getNumberOfLines() ? document.getLineOffset(line) : document.getLength();
                document.replace(offset, 0, entry.getValue());
            }
        } catch (BadLocationException e) {
            throw new ExecutionException("Cannot restore conversion", e);
        }
        viewer.refresh();
        return Status.OK_STATUS;
    }
}
