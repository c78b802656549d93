/*
 * Builds the export wizard's destination page as a vertical stack. The stack holds a workspace
 * container chooser for the source, the list of Eulumdat files found under it, and a directory
 * chooser for the output folder. The page itself is the checker for all three, so edits and check
 * changes call okToComplete. Changing the source path expands it again and replaces the list, with
 * every row checked.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.utils.Utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class ExportDestinationPage extends AbstractDestinationPage implements WizardPageOkChecker {

	private final IStructuredSelection initialSelection;
	
	protected ExportDestinationPage(String pageName, IStructuredSelection initialSelection) {
		super(pageName);
		this.initialSelection = initialSelection;
		setTitle(pageName);
		setDescription("Check the selected files and choose the output destination.");
	}

	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NULL);

		FormData containerData = new FormData();
		container.setLayoutData(containerData);
		FormLayout containerLayout = new FormLayout();
		container.setLayout(containerLayout);

		sourceStore = new ContainerChooserComposite(container, SWT.NONE,
				false);

		FormData source = new FormData();
		source.top = new FormAttachment(0, 0);
		source.left = new FormAttachment(0, 0);
		source.right = new FormAttachment(100);
		sourceStore.setLayoutData(source);
		sourceStore.setTargetLabelText("Export from:");
		sourceStore
				.setInitialContainer(validContainerFromSelection(initialSelection));
		sourceStore.setChecker(this);
		// On each source path edit, the Eulumdat files under the new path are collected and shown.
		// A CoreException opens an error dialog, and the list keeps its previous content.
		sourceStore.addModifyListener(e -> {
			String path = sourceStore.getTargetStorePathText();
			try {
				selection = Utils.expandSelection(path, Utils.EULUMDAT);
				expandedFilelistComposite.setSelection(selection);
			} catch (CoreException exception) {
				ErrorDialog.openError(getShell(),
						"File List Expansion Error", exception.getMessage(),
						exception.getStatus());
			}
		});

		expandedFilelistComposite = new ExpandedFilelistComposite(container,
				SWT.NONE);
		FormData data = new FormData();
		// The list runs from the bottom of the source chooser down to 70% of the page height.
		data.top = new FormAttachment(sourceStore, 0,
				SWT.BOTTOM);
		data.left = new FormAttachment(sourceStore, 0,
				SWT.LEFT);
		data.right = new FormAttachment(100);
		data.bottom = new FormAttachment(70);
		data.height = 280;
		expandedFilelistComposite.setLayoutData(data);
		expandedFilelistComposite.setChecker(this);
		// Shows whatever the inherited selection field holds at this point; later source edits
		// replace it.
		expandedFilelistComposite.setSelection(selection);

		destinationStore = new DirectoryChooserComposite(container, SWT.NULL);
		FormData store = new FormData();
		// The destination chooser starts 16 pixels below the list and aligns with its left edge.
		store.top = new FormAttachment(expandedFilelistComposite,
				16, SWT.BOTTOM);
		store.left = new FormAttachment(expandedFilelistComposite, 0,
				SWT.LEFT);
		store.right = new FormAttachment(100);
		destinationStore.setLayoutData(store);
		destinationStore.setTargetLabelText("Export to:");
		destinationStore.setInitialContainer(validContainerFromSelection(initialSelection));
		destinationStore.setChecker(this);

		// Stored values are restored before okToComplete so the initial page state reflects them.
		restoreWidgetValues();

		this.okToComplete();
		this.setControl(container);
		Logger.logInfo("Created " + getName());
	}

}
