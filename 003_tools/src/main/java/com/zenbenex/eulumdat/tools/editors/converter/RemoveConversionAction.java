/*
 * Removes the conversion elements selected in a tree viewer as an undoable operation. A selection
 * listener registered at construction keeps the action disabled until something is selected. run()
 * copies the selection into an array, wraps it in a RemoveConversionOperation tied to the editor's
 * undo context and executes it through the shared operation history. Failures are written to the
 * log and shown in an error dialog.
 */
package com.zenbenex.eulumdat.tools.editors.converter;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Action class to remove selected conversions
 */
public class RemoveConversionAction extends Action {

    private final TreeViewer viewer;
    /**
     * Held in a field so a single listener instance is registered; the action is enabled only
     * while the selection is non-empty.
     */
    private final ISelectionChangedListener listener = e ->
            setEnabled(!e.getSelection().isEmpty());
    private final ConverterEditor editor;

    /**
     * @param editor reference to the editors
     * @param viewer reference to the treeviewer
     * @param text string for the label
     * @param image image to show
     */
    public RemoveConversionAction(ConverterEditor editor, TreeViewer viewer, String text, ImageDescriptor image) {
        super(text, image);
        this.editor = editor;
        this.viewer = viewer;
        // Starts disabled because no selection-changed event has arrived yet.
        setEnabled(false);
        viewer.addSelectionChangedListener(listener);

    }

    @Override
    public void run() {
        IStructuredSelection sel = viewer.getStructuredSelection();
        Iterator<?> iter = sel.iterator();
        int size = sel.size();
        // Every selected item must be an AbstractConversionElement, or the cast below throws; the
        // array is sized from sel.size(), so exactly that many next() calls are made.
        AbstractConversionElement[] elements = new AbstractConversionElement[size];
        for (int i=0; i < size; i++) {
            elements[i] = (AbstractConversionElement)iter.next();
        }
        RemoveConversionOperation op = new RemoveConversionOperation(viewer, elements);
        // Adding the editor's undo context lets this removal be undone from that editor.
        op.addContext(editor.getUndoContext());
        IProgressMonitor monitor = editor.getEditorSite().getActionBars()
                .getStatusLineManager().getProgressMonitor();
        // Lets the operation ask for a Shell to parent its dialogs; any other adapter type gets
        // null.
        IAdaptable info = new IAdaptable() {
            @Override
            public Object getAdapter(Class adapter) {
                if (Shell.class.equals(adapter)) {
                    return editor.getSite().getShell();
                }
                return null;
            }
        };
        try {
            ConverterEditor.getOperationHistory().execute(op, monitor, info);
        } catch (ExecutionException e) {
            Logger.logError("Exception while removing properties: " +
                    e.getMessage(), e);
            MessageDialog.openError(
                    editor.getSite().getShell(),
                    "Remove Conversion Error",
                    "Exception while removing properties: " + e.getMessage());
        } finally {
            // Runs after both success and failure, so the status-line monitor is always reset.
            monitor.done();
        }
    }

}
