/*
 * Builds the import wizard's destination page. A source container chooser is pinned to the top and
 * a save-in container chooser to the bottom. The file list sits under the source, and a conversion
 * options panel fills the space between the list and the save-in chooser. Editing the source path
 * expands it again with the filter given to the constructor and refreshes the list. The page is
 * the checker for the list and both choosers. getOptions turns the option widgets into string
 * values under the four public keys.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.preferences.RegistrationController;
import com.zenbenex.eulumdat.tools.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class ImportDestinationPage extends AbstractDestinationPage implements WizardPageOkChecker {

	/**
	 * These four names are the keys of the map returned by getOptions.
	 */
	public static final String ROTATE = "rotate";
	public static final String SWAP = "swap";
	public static final String TESTLAB = "testlab";
	public static final String TESTDATE = "testdate";

	private final IStructuredSelection initialSelection;
	/**
	 * Decides which files under the source path are listed; it is passed to Utils.expandSelection.
	 */
	private final Utils.Expander filter;
	private ConversionOptionsComposite conversionOptionsComposite;

	protected ImportDestinationPage(String pageName, IStructuredSelection initialSelection, Utils.Expander filter) {
		super(pageName);
		this.initialSelection = initialSelection;
		this.filter = filter;
		setTitle(pageName);
		StringBuilder sb = new StringBuilder();
		sb.append("Check the selected files and choose the output destination.");
		// Unless isValidFullLicense(false) returns true, the description gains a second line
		// stating the limit of 5 operations.
		if (!RegistrationController.isValidFullLicense(false)) {
			sb.append("\nEVAL or UNLICENSED users have conversions limited to max ");
			sb.append(5);
			sb.append(" operations at a time");
		}
		setDescription(sb.toString());
	}

	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NULL);

		FormLayout containerLayout = new FormLayout();
		container.setLayout(containerLayout);

		FormData containerData = new FormData();
		// Width hint of 1000 pixels for the page container.
		containerData.width = 1000;
		container.setLayoutData(containerData);

		sourceStore = new ContainerChooserComposite(container, SWT.NONE, false);
		FormData formData = new FormData();
		sourceStore.setLayoutData(formData);
		sourceStore.setBrowseMessage("Select container with the files to convert");
		FormData source = new FormData();
		source.top = new FormAttachment(0, 0);
		source.left = new FormAttachment(0, 0);
		source.right = new FormAttachment(100, 0);
		// The source chooser takes the top 50 pixels across the full width.
		source.bottom = new FormAttachment(0, 50);
		sourceStore.setLayoutData(source);
		sourceStore.setTargetLabelText("Import from:");
		sourceStore.setInitialContainer(validContainerFromSelection(initialSelection));
		// Each source path edit expands the path with filter and replaces the list, with all rows
		// checked. A CoreException opens an error dialog and keeps the old list.
		sourceStore.addModifyListener(e -> {
			String path = sourceStore.getTargetStorePathText();
			try {
				selection = Utils.expandSelection(path, filter);
				expandedFilelistComposite.setSelection(selection);
			} catch (CoreException exception) {
				ErrorDialog.openError(getShell(), "File List Expansion Error", exception.getMessage(),
						exception.getStatus());
			}
		});

		destinationStore = new ContainerChooserComposite(container, SWT.NONE, true);
		FormData destinationFormData = new FormData();
		destinationStore.setLayoutData(destinationFormData);
		destinationStore.setBrowseMessage("Select container to store the converted files");
		FormData store = new FormData();
		// The save-in chooser takes the bottom 50 pixels across the full width.
		store.top = new FormAttachment(100, -50);
		store.left = new FormAttachment(0, 0);
		store.right = new FormAttachment(100, 0);
		store.bottom = new FormAttachment(100, 0);
		destinationStore.setLayoutData(store);
		destinationStore.setTargetLabelText("Save in:");
		destinationStore
				.setInitialContainer(validContainerFromSelection(initialSelection));

		expandedFilelistComposite = new ExpandedFilelistComposite(container, SWT.NONE);
		FormData eedyyFormData = new FormData();
		expandedFilelistComposite.setLayoutData(eedyyFormData);
		FormData expandedFilelistFormData = new FormData();
		// The list starts 16 pixels below the source chooser and spans the full width.
		expandedFilelistFormData.top = new FormAttachment(sourceStore, 16, SWT.BOTTOM);
		expandedFilelistFormData.left = new FormAttachment(0, 0);
		expandedFilelistFormData.right = new FormAttachment(100, 0);
		expandedFilelistComposite.setLayoutData(expandedFilelistFormData);
		expandedFilelistComposite.setChecker(this);
		expandedFilelistComposite.setSelection(selection);

		conversionOptionsComposite = new ConversionOptionsComposite(container, SWT.NULL);
		FormData edFormData = new FormData();
		edFormData.top = new FormAttachment(expandedFilelistComposite);
		edFormData.left = new FormAttachment(0, 0);
		edFormData.right = new FormAttachment(100, 0);
		// The options panel stretches from the list down to 16 pixels above the save-in chooser,
		// so it gets whatever height remains.
		edFormData.bottom = new FormAttachment(destinationStore, -16, SWT.TOP);
		conversionOptionsComposite.setLayoutData(edFormData);

		// The choosers get their checker only after every widget on the page exists.
		sourceStore.setChecker(this);
		destinationStore.setChecker(this);

		// restore wizard state
		restoreWidgetValues();

		// Completeness is checked once with the restored values before the page is shown.
		this.okToComplete();
		this.setControl(container);
	}

	@Override
	protected Map<String, String> getOptions() {
		// Each value is the toString form of the matching option getter. Callers read the values
		// back by the SWAP, ROTATE, TESTLAB and TESTDATE keys.
		Map<String, String> options = new HashMap<>();
		options.put(SWAP, conversionOptionsComposite.getSwapWidthLength().toString());
		options.put(ROTATE, conversionOptionsComposite.getRotateLdc().toString());
		options.put(TESTLAB, conversionOptionsComposite.getCopyTestLab().toString());
		options.put(TESTDATE, conversionOptionsComposite.getCopyTestDate().toString());
		return options;
	}

}
