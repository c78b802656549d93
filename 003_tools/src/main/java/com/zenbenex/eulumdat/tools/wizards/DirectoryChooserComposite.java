/*
 * Turns the inherited chooser into a file-system directory picker. Its browse button opens a
 * directory dialog, and every change to the path makes the page check again whether it can
 * complete.
 */
package com.zenbenex.eulumdat.tools.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

public class DirectoryChooserComposite extends AbstractChooserComposite {

	public DirectoryChooserComposite(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Both listeners are attached here rather than in the constructor because both call the
	 * checker. A cancelled dialog returns null and leaves the path and the checker untouched.
	 */
	@Override
	public void setChecker(final WizardPageOkChecker newChecker) {
		super.setChecker(newChecker);
		
		SelectionListener selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE | SWT.SHEET);
				// The dialog opens at whatever path is currently typed.
				dialog.setFilterPath(targetStorePath.getText());
				String temp = dialog.open();
				if (temp != null) {
					setTargetStorePathText(temp);
					checker.okToComplete();
				}	
			}
		};
		addSelectionListener(selectionListener);
		
		ModifyListener modifyListener = e -> checker.okToComplete();
		addModifyListener(modifyListener);
	}

	/**
	 * When a container is given, the path is filled with its absolute location on the file system.
	 */
	@Override
	public void setInitialContainer(IContainer resource) {
		super.setInitialContainer(resource);
		if (resource != null) {
			final IPath location = resource.getLocation();
			setTargetStorePathText(location.toString());
		}
	}
	
}
