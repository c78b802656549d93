/*
 * Provides a titled group of four check boxes for conversion options and returns the state of each
 * box as the string "true" or "false". All four boxes are disabled when RegistrationController
 * reports no valid full license.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Extends Group so that the options appear inside a titled frame, laid out in a horizontal row
 * that wraps.
 */
public class ConversionOptionsComposite extends Group {

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components.
	}

	private static final String COPY_TEST_LAB_NAME = "Set Test Lab name";

	private static final String COPY_TEST_DATE = "Copy Test Date";

	/**
	 * The escape is the degree sign.
	 */
	private static final String ROTATE_LDC_90_US_EUR_ROADWAY = "Rotate LDC 90\u00b0 (US-EUR Roadway)";

	private static final String SWAP_WIDTH_LENGTH_ON_CONVERSION_RECOMMENDED = "Swap Width & Length on Conversion (recommended)";

	private final Button btnSwapWidth;
	private final Button btnRotateLdc;
	private final Button btnCopyTestDate;
	private final Button btnCopyTestlabName;

	public ConversionOptionsComposite(Composite parent, int style) {
		super(parent, style);

		setText("Conversion Options");

		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		setLayout(rowLayout);

		btnSwapWidth = new Button(this, SWT.CHECK);
		// Swap is the only option that starts checked; the other three start unchecked.
		btnSwapWidth.setSelection(true);
		btnSwapWidth.setText(SWAP_WIDTH_LENGTH_ON_CONVERSION_RECOMMENDED);

		btnRotateLdc = new Button(this, SWT.CHECK);
		btnRotateLdc.setText(ROTATE_LDC_90_US_EUR_ROADWAY);

		btnCopyTestDate = new Button(this, SWT.CHECK);
		btnCopyTestDate.setText(COPY_TEST_DATE);

		btnCopyTestlabName = new Button(this, SWT.CHECK);
		btnCopyTestlabName.setText(COPY_TEST_LAB_NAME);

		// A disabled box keeps its default state, so without a full license swap reads "true" and
		// the others read "false".
		if (!RegistrationController.isValidFullLicense(false)) {
			btnSwapWidth.setEnabled(false);
			btnRotateLdc.setEnabled(false);
			btnCopyTestlabName.setEnabled(false);
			btnCopyTestDate.setEnabled(false);
		}
	}

	/**
	 * Boolean passed as String
	 */
	public String getSwapWidthLength() {
		// Returns a Boolean as text, for example "true" for a checked box, so it can be stored in
		// a string-valued option map.
		return Boolean.toString(btnSwapWidth.getSelection());
	}

	public String getRotateLdc() {
		return Boolean.toString(btnRotateLdc.getSelection());
	}

	public String getCopyTestLab() {
		return Boolean.toString(btnCopyTestlabName.getSelection());
	}

	public String getCopyTestDate() {
		return Boolean.toString(btnCopyTestDate.getSelection());
	}

}
