/*
 * Removes the selected lamp set from the editor's data. A selection listener on the table viewer
 * enables the action only when more than one set exists and the selection resolves to a lamp set.
 * The selection may be a luminaire row, which is mapped through its line number, or a LampSet,
 * which is matched against the editor's sets. run resolves the index again from the viewer's
 * current selection, removes that set and notifies the editor.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.LampSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

public class RemoveLampAction extends Action {

   EulumdatEditor editor;

   private final TableViewer viewer;

   private int getLampIndex(ISelection selection, int combinations) {
      // Only the first selected element counts.
      Object element = ((IStructuredSelection) selection).getFirstElement();

      if (element instanceof LuminaireFeature) {
         int line = ((LuminaireFeature) element).getLine();
         if ((line > 26)
               && (line < (27 + (combinations * 6))))
         {
            return ((line - 27) / 6);
         }
      }

      if (element instanceof LampSet) {
         // Searches from the last set to the first and returns the first equal set found from the
         // end.
         for (int i = editor.eulumdat.getNumberOfLampSets() - 1; i >= 0; i--) {
            if (element.equals(this.editor.eulumdat.getLampSet(i)))
               return i;
         }
         return -1;
      }
      return -1;
   }

   // Removing is only allowed when more than one lamp set exists and a lamp is selected
   private final ISelectionChangedListener listener = event -> {
      ISelection sel = event.getSelection();
      int combinations = editor.eulumdat.getNumberOfLampSets();
      // A single remaining lamp set can never be removed.
      if (combinations == 1) {
         setEnabled(false);
      }
      else if (event.getSelection().isEmpty()) {
         setEnabled(false);
      }
      else if (getLampIndex(sel, combinations) >= 0) {
         setEnabled(true);
      }
      else {
         setEnabled(false);
      }
   };

   public RemoveLampAction(EulumdatEditor editor, TableViewer viewer, String text, ImageDescriptor image) {
      super(text, image);
      this.editor = editor;
      this.viewer = viewer;
      // Starts disabled until a selection event enables it.
      setEnabled(false);
      viewer.addSelectionChangedListener(this.listener);
   }

   @Override
   public void run() {
      ISelection sel = this.viewer.getSelection();

      // The index is recomputed from the selection at run time rather than taken from the
      // listener.
      int target = getLampIndex(sel, this.editor.eulumdat.getNumberOfLampSets());
      this.editor.eulumdat.removeLamp(target);
      // 26 matches the "Nr of Lamp Options" row number used by LuminaireContentProvider.
      this.editor.eulumdatChanged(26);
   }

}
