/*
 * Provides a wizard page of check buttons inside a titled group, with Select All, Deselect All and
 * Set Defaults buttons beneath it. Subclasses fill the buttons list in setButtons and decide the
 * defaults in setDefaults. This class counts selections and marks the page incomplete when none is
 * checked. It stores each button's state in dialog settings, keyed by button text, under a section
 * named after the page. createControl builds the group, lets the subclass add its buttons,
 * restores stored or default states and only then checks completeness.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public abstract class EulumdatToolExportPage extends WizardPage {

	/**
	 * Each entry is counted, toggled, saved and restored by the methods below.
	 */
	protected List<Button> buttons = new ArrayList<>();
	protected Group group;

	public EulumdatToolExportPage(String pageName) {
		super(pageName);
	}

	public EulumdatToolExportPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		FormLayout fill = new FormLayout();
		container.setLayout(fill);

		FormData data = new FormData();
		data.top = new FormAttachment(0,0);
		data.left = new FormAttachment(0,0);
		data.right = new FormAttachment(100);

		group = new Group(container, SWT.SHADOW_ETCHED_IN);
		group.setText("Choose " + getName());
		// Five equal-width columns, so the buttons wrap into rows of five.
		GridLayout layout = new GridLayout(5, true);
		group.setLayout(layout);
		group.setLayoutData(data);

		// Called after group exists, so subclasses can place their buttons inside it.
		setButtons();
		
		Button all = new Button(container, SWT.PUSH);
		all.setText("Select All");
		all.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				setAll(true);

				// Each bulk change is followed by dialogChanged so the error message and
				// completeness stay current.
				dialogChanged();
			}
		});

		Button clear = new Button(container, SWT.PUSH);
		clear.setText("Deselect All");
		clear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				setAll(false);
				dialogChanged();
			}
		});

		Button deflt = new Button(container, SWT.PUSH);
		deflt.setText("Set Defaults");
		deflt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				setDefaults();
				dialogChanged();
			}
		});

		// The push buttons share one row under the group, chained right to left. Select All sits
		// at the right edge, Deselect All to its left and Set Defaults to the left of that.
		data = new FormData();
		data.top = new FormAttachment(group);
		data.right = new FormAttachment(100);
		all.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(group);
		data.right = new FormAttachment(all);
		clear.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(group);
		data.right = new FormAttachment(clear);
		deflt.setLayoutData(data);

		// Restoring comes before dialogChanged so the first completeness check sees the restored
		// or default checks.
		restoreWidgetValues();
		dialogChanged();
		setControl(container);

		Logger.logInfo("Created " + getName());
	}

	public abstract void setButtons();

	public abstract void setDefaults();

	public void setGroupText(String string) {
		group.setText(string);
	}

	public void dialogChanged() {
		// With no button checked, the page shows "Choose at least one " followed by the page name,
		// and the page stays incomplete.
		if(countSelected() == 0) {
			setErrorMessage("Choose at least one " + getName());
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	public int countSelected() {
		int selected = 0;
		for(Button b : buttons) {
			if(b.getSelection()) selected++;
		}
		return selected;
	}

	public void setAll(boolean flag) {
		for(Button b : buttons) b.setSelection(flag);
	}

	/**
	 * Tells this wizard page to save the values of all widgets on it.
	 */
	public void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// One boolean per button text goes into a section named after the page, so button
			// texts act as the keys.
			settings = settings.addNewSection(getName());
			if (settings != null) {
				for (Button b : buttons) {
					settings.put(b.getText(), b.getSelection());
				}
			}
		}
	}

	/**
	 * Tells this wizard page to restore the values of all widgets on it,
	 * falling back to the defaults when no settings are stored.
	 */
	public void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			settings = settings.getSection(getName());
			if (settings != null) {
				for (Button b : buttons) {
					if (b != null) {
						// A key missing from the section reads as false. A button whose text was
						// never stored therefore comes back unchecked, not at its default.
						b.setSelection(settings.getBoolean(b.getText()));
					}
				}
				return;
			}
		}
		// Reached when there are no dialog settings at all or no section for this page yet.
		setDefaults();
	}

	public int[] getButtons() {
		int[] selected = new int[countSelected() - 1];
		int j = 0;
		for (int i = 0; i < buttons.size() - 1; i++) {
			Button b = buttons.get(i);
			if (b.getSelection()) selected[j++] = i;
		}
		return selected;
	}
}
