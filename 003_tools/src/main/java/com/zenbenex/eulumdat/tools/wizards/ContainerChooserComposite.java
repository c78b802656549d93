/*
 * Turns the chooser row into a destination-folder picker. Once setChecker has been called, the
 * Browse button opens a workspace container dialog and writes the chosen folder as a file system
 * path into the field. Any edit of the path field, whether typed or written by the dialog, makes
 * the checker revalidate the page.
 */
package com.zenbenex.eulumdat.tools.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * Composite to chose a destination dir
 * 
 * 
 */
public class ContainerChooserComposite extends AbstractChooserComposite {

	/**
	 * Passed to the dialog to say whether the user may create a new folder in it.
	 */
	private final boolean allowNew;

	public ContainerChooserComposite(final Composite parent, int style, boolean newFolder) {
		super(parent, style);
		allowNew = newFolder;
	}

	@Override
	public void setChecker(WizardPageOkChecker newChecker) {
		// The listeners are attached only here, so the button and the field do nothing until
		// setChecker is called.
		super.setChecker(newChecker);
		addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() == targetStoreBrowser) {
					// Starts the dialog at the initial container when one was set, and otherwise
					// at the workspace root.
					Object o = (initial == null ? root : initial);
					ContainerSelectionDialog dialog = new ContainerSelectionDialog( //
							getShell(), (IContainer) o, allowNew, getBrowseMessage());
					dialog.setBlockOnOpen(true);
					dialog.showClosedProjects(true);
					int result = dialog.open();
					if (result == Window.OK) {
						// An OK with an empty result leaves the field as it was.
						if (dialog.getResult().length > 0) {
							Object[] result2 = dialog.getResult();
							// Only the first selected entry is used, and it is converted like any
							// other workspace path.
							Path path = (Path) result2[0];
							String pathString = toFullPathString(path);
							setTargetStorePathText(pathString);
							assert checker != null;
							checker.okToComplete();
						}
					}
				}
			}

		});
		// Fires on every text change, so checker must be set before the field is edited.
		addModifyListener(e -> checker.okToComplete());
	}
}
