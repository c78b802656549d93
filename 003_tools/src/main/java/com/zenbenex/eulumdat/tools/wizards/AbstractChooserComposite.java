/*
 * Builds a three-column row made of a label, an editable drop-down path field and a "Browse..."
 * button, and exposes the widgets' text, items and listeners through simple delegating methods.
 * The workspace root is looked up once at construction, and toFullPathString uses it to turn
 * workspace paths into file system paths. Subclasses use the stored checker, the initial container
 * and the browse message to wire the button to a chooser dialog and to validate input.
 */
package com.zenbenex.eulumdat.tools.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite for destination and source selection
 * 
 *
 */

public class AbstractChooserComposite extends Composite {

	/**
	 * The editable path field, whose drop-down items serve as the path history.
	 */
	protected Combo targetStorePath;
	protected Button targetStoreBrowser;
	protected Label targetLabel;
	/**
	 * Stays null until setChecker is called; the subclass listeners call it on each change.
	 */
	protected WizardPageOkChecker checker;
	/**
	 * The container that the browse dialog starts from; when null, subclasses fall back to root.
	 */
	protected IContainer initial;
	protected IWorkspace workspace;
	protected IWorkspaceRoot root;

	public void setChecker(WizardPageOkChecker checker) {
		this.checker = checker;
	}

	/**
	 * Children are created in the same order as the grid's three columns (label, path, button), so
	 * changing this order moves the widgets between columns.
	 */
	public AbstractChooserComposite(final Composite parent, int style) {
		super(parent, style);
		workspace = ResourcesPlugin.getWorkspace();
		root = workspace.getRoot();
		GridData pathData;
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		setLayout(gridLayout);

		targetLabel = new Label(this, SWT.NONE);
		targetLabel.setText("<not set>");

		pathData = new GridData();
		pathData.grabExcessHorizontalSpace = true;
		pathData.verticalAlignment = GridData.CENTER;
		pathData.horizontalAlignment = GridData.FILL;
		// Keeps the path field at least 400 pixels wide, so long paths are not squeezed when the
		// label or button grows.
		pathData.minimumWidth = 400;
		
		targetStorePath = new Combo(this, SWT.DROP_DOWN);
		targetStorePath.setLayoutData(pathData);

		targetStoreBrowser = new Button(this, SWT.PUSH);
		targetStoreBrowser.setText("Browse...");
	}

	/**
	 * Overridden as empty so that SWT accepts a subclass of Composite instead of throwing at
	 * construction.
	 */
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components.
	}

	public void addModifyListener(ModifyListener listener) {
		targetStorePath.addModifyListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		targetStoreBrowser.addSelectionListener(listener);
	}

	public void setTargetLabelText(String string) {
		targetLabel.setText(string);
	}

	public String getTargetLabelText() {
		return targetLabel.getText();
	}

	public void setTargetStorePathText(String string) {
		// A null string is shown as an empty field.
		targetStorePath.setText(string == null ? "" : string);
	}

	public String getTargetStorePathText() {
		return targetStorePath.getText();
	}

	public void setTargetStoreBrowserText(String string) {
		targetStoreBrowser.setText(string);
	}

	public String getTargetStoreBrowserText() {
		return targetStoreBrowser.getText();
	}

	/**
	 * Return the contents of the item list.
	 * 
	 * @return String[]
	 */
	public String[] getItems() {
		return targetStorePath.getItems();
	}

	public void addItem(String name) {
		targetStorePath.add(name);
	}

	public void setInitialContainer(IContainer resource) {
		initial = resource;
		// Shows the container's workspace path as a file system path by passing it through
		// toFullPathString.
		if (resource != null && targetStorePath != null)
			setTargetStorePathText(this.toFullPathString(resource.getFullPath()));
	}

	/**
	 * A path that already starts with the root's location is kept as is; otherwise the root's file
	 * system location is prefixed. Example: location "/ws" and path "/proj/out" give
	 * "/ws/proj/out".
	 */
	protected String toFullPathString(IPath path) {
		String pathString;
		if (path.toString().startsWith(root.getLocation().toString())) {
			pathString = path.toString();
		} else {
			pathString = root.getLocation().toString() + path.toString();
		}
		return pathString;
	}

	/**
	 * Shows "<null>" until setBrowseMessage is called; ContainerChooserComposite passes this text
	 * to its dialog.
	 */
	private String browseMessage = "<null>";

	public String getBrowseMessage() {
		return browseMessage;
	}

	public void setBrowseMessage(String message) {
		this.browseMessage = message;
	}

}
