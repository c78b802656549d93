/*
 * Builds one row of widgets for a single option: a label, two radio buttons choosing between
 * copying an existing value and setting a new one, and a text field for that new value. Callers
 * set the label with setOptionName and later read the choice and the typed text through the three
 * getters. Nothing typed here is validated.
 */
package com.zenbenex.eulumdat.tools.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CopyOrSetTextValueComposite extends Composite {

	private final Text textNewValue;
	private final Label lblOptionLabel;
	private final Button btnCopyButton;
	private final Button btnSetButton;
	
	public CopyOrSetTextValueComposite(Composite parent, int style) {
		super(parent, style);
		// Four columns put the label, both radio buttons and the text field on one row.
		setLayout(new GridLayout(4, false));

		lblOptionLabel = new Label(this, SWT.CENTER);
		lblOptionLabel.setText("<Option Name>");
		
		btnCopyButton = new Button(this, SWT.RADIO);
		// Copy starts selected. SWT radio buttons that share a parent exclude each other, so
		// choosing "Set to:" clears it.
		btnCopyButton.setSelection(true);
		btnCopyButton.setText("Copy");
		
		btnSetButton = new Button(this, SWT.RADIO);
		btnSetButton.setText("Set to:");
		
		textNewValue = new Text(this, SWT.BORDER);
		// Only the text field grabs spare horizontal space, so it stretches when the row widens.
		textNewValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public void setOptionName(String optionName) { 
		lblOptionLabel.setText(optionName); 
	}
	
	public boolean isCopyValuet() { return btnCopyButton.getSelection(); }
	public boolean isSetNewValue() { return btnSetButton.getSelection(); }
	public String getNewValue() { return textNewValue.getText(); }
	
}
