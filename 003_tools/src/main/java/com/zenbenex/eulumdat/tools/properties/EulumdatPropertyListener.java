/*
 * Keeps one shared selection listener. Its state is the last structured selection read from the
 * Project Explorer view of the page where a selection changed. Callers get the instance through
 * getInstance and read getSelection later. The value is replaced on every selection event and
 * cleared when the event carries a selection that is not structured.
 */
package com.zenbenex.eulumdat.tools.properties;

import com.zenbenex.eulumdat.tools.log.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public class EulumdatPropertyListener implements ISelectionListener {
	private static EulumdatPropertyListener instance;
	
	private IStructuredSelection sel;
	
	public static EulumdatPropertyListener getInstance() {
		EulumdatPropertyListener r = instance;
		if (r == null) {
		  // Synchronization is expensive.
		  // Only synchronize if necessary
		  synchronized (EulumdatPropertyListener.class) {
			// Re-read value after entering synchronized block
			r = instance;
			if (r == null) {
			  // Create instance
			  r = new EulumdatPropertyListener();
			  instance = r;
			}
		  }
		}
		return instance;		
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart
	 * , org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			if (Platform.inDevelopmentMode()) {
				Logger.logInfo("Selection changed to " + selection.toString());
			}

			IWorkbenchPage page = part.getSite().getPage();
			// Reads the Project Explorer's own selection rather than the event's, so the stored
			// value reflects that view even when another part raised the event.
			sel = (IStructuredSelection) page.getSelection("org.eclipse.ui.navigator.ProjectExplorer");
		} else {
			sel = null;
		}

	}
	

	public IStructuredSelection getSelection() {
		return sel;
	}

}
