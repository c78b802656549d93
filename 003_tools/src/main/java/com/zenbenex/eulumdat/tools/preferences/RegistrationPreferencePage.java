/*
 * Preference page that edits name, e-mail, license code and testlab name in the shared store. On
 * OK it accepts all-blank entries, rejects entries that fail RegistrationController.validateCode,
 * and then applies the trial rules before super.performOk writes the editors to the store. The
 * original license code and the trial state are captured once, in the constructor.
 */
package com.zenbenex.eulumdat.tools.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class RegistrationPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage{
	private StringFieldEditor licenseCodeFieldEditor;
	private final String licenseCode;
	private final boolean trialOver;
	private StringFieldEditor testlabNameFieldEditor;
	private StringFieldEditor nameFieldEditor;
	private StringFieldEditor emailFieldEditor;

	public RegistrationPreferencePage() {
		super(GRID);
		setPreferenceStore(EulumdatToolsPreferences.getStore());
		// getDefaultString reads the store's default, not the user's saved value; performOk
		// compares against it to spot a newly entered EVAL code.
		licenseCode = getPreferenceStore().getDefaultString("UserKey");
		// Evaluated once per page instance; with true it may post the trial-over dialog, and on
		// first use it writes the trial end date.
		trialOver = RegistrationController.isTrialPeriodOver(true);
		setDescription("Visit http://www.vendor.example/eulumdattools/ to register and then fill in the fields below and press Register");
	}

	@Override
	protected void createFieldEditors() {
		nameFieldEditor = new StringFieldEditor("UserName", "Name:",
				getFieldEditorParent());
		addField(nameFieldEditor);
		emailFieldEditor = new StringFieldEditor("UserEmail",
				"E-mail:", getFieldEditorParent());
		addField(emailFieldEditor);
		licenseCodeFieldEditor = new StringFieldEditor(
				"UserKey", "License Code:", getFieldEditorParent());
		addField(licenseCodeFieldEditor);
		testlabNameFieldEditor = new StringFieldEditor(
				"TestlabName", "Name of Testlab:", getFieldEditorParent());
		testlabNameFieldEditor.setStringValue("EulumdatTools");
		addField(testlabNameFieldEditor);
		// Enabled only for a registered, non-evaluation, unexpired license; passing false keeps
		// these checks from showing dialogs.
		testlabNameFieldEditor.setEnabled(RegistrationController.isValidFullLicense(false), getFieldEditorParent());
	}

	private boolean validateEntries() {
		final String name = nameFieldEditor.getStringValue();
		final String email = emailFieldEditor.getStringValue();
		final String nlicenseCode = licenseCodeFieldEditor.getStringValue();
		return RegistrationController.validateCode(name, email, nlicenseCode);
	}

	private boolean emptyEntries() {
		final String name = nameFieldEditor.getStringValue();
		final String email = emailFieldEditor.getStringValue();
		final String code = licenseCodeFieldEditor.getStringValue();
		if (code.isBlank() && name.isBlank() && email.isBlank())
			return true;
		return false;
	}

	@Override
	public boolean performOk() {
		// Returning true here skips super.performOk, so blank entries are not written to the
		// store.
		if (emptyEntries())
			return true;
		final boolean validateEntries = validateEntries();
		if (!validateEntries) {
			setErrorMessage("Name, email or license code not entered correctly!");
			return false;
		}
		final String newLicenseCode = licenseCodeFieldEditor.getStringValue();
		testlabNameFieldEditor.setEnabled(validateEntries && newLicenseCode.startsWith("FULL"), getFieldEditorParent());
		// check if code can be phoned home
		final boolean checkedLicense = LicenseChecker.getInstance().check(newLicenseCode, true);
		// After the trial only a FULL code is stored. A new EVAL code gets an error message, and
		// any other prefix, or the unchanged EVAL code, is refused silently. Before the trial
		// ends, every valid code is stored.
		if (trialOver) {
			// once the trial is over only a FULL license is accepted
			if (newLicenseCode.startsWith("FULL")) {
				if (checkedLicense)
					setErrorMessage("Unable to verify license at this moment.\nPlease validate later.");				
				return super.performOk();
			}
			else if (newLicenseCode.startsWith("EVAL") && !licenseCode.equals(newLicenseCode)) {
				setErrorMessage("This product was evaluated already.\nPlease purchase FULL license.");				
				return false;
			}
			return false;
		}
		if (checkedLicense) {
			setErrorMessage("Unable to verify license at this moment.\nPlease validate later.");
		}
		return super.performOk();
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
