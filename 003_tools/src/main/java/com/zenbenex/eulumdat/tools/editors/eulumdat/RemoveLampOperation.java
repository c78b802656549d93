/*
 * Makes removal of a lamp set undoable at a fixed index. execute records the set at that index
 * before removing it. undo reinserts that same object at the same index, and redo removes whatever
 * then sits there. execute must therefore run before undo, and every step notifies the editor with
 * 26.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.ILampSet;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemoveLampOperation extends AbstractOperation {

   private final int index;
   private final EulumdatEditor editor;
   /**
    * Null until execute has run; undo inserts this object.
    */
   private ILampSet lamp;

   public RemoveLampOperation(String label, EulumdatEditor editor, int index) {
      super(label);
      this.editor = editor;
      this.index = index;
   }

   @Override
   public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      // keep the removed lamp set so undo can restore it
      this.lamp = editor.eulumdat.getLampSet(index);
      this.editor.eulumdat.removeLamp(index);
      this.editor.eulumdatChanged(26);
      return Status.OK_STATUS;
   }

   @Override
   public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      // No new capture happens here; redo relies on undo having put the recorded set back at the
      // same index.
      this.editor.eulumdat.removeLamp(this.index);
      this.editor.eulumdatChanged(26);
      return Status.OK_STATUS;
   }

   @Override
   public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      // The set is reinserted at its old position, so the lamp line numbers of later sets return
      // to their former values.
      this.editor.eulumdat.addLamp(this.lamp, this.index);
      this.editor.eulumdatChanged(26);
      return Status.OK_STATUS;
   }

}
