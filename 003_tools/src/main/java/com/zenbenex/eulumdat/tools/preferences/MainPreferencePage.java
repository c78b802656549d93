/*
 * Read-only about page that builds a group of labels with the product text, registration state,
 * license expiry and a link; it has no field editors and stores nothing back. Registration and
 * expiry state come from RegistrationController, and the expiry date comes from the shared
 * preference store.
 */
package com.zenbenex.eulumdat.tools.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class MainPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Falls back to \r\n when the line.separator property is unset.
	 */
	private static String newline = System.getProperty("line.separator", "\r\n");

	@Override
	@SuppressWarnings("boxing")
	protected Control createContents(Composite parent) {
		Group about = new Group (parent, SWT.SHADOW_OUT);
		about.setText ("Eulumdat Tools");
		
		Label firm = new Label (about, 1);
		firm.setText("Tools to help you create and manage a consistent and" + newline +
					 " error-free collection of EULUMDAT files for publication" + newline +
					 " on websites or CD." + newline + newline +
					 "Based on the Eclipse platform.");
		// Each label is placed at a fixed position, and pack sizes it to fit its text.
		firm.setLocation(20,20);
		firm.pack();
		
		Label registered = new Label (about, SWT.NONE);
		// The status is read only once, when the page contents are built.
		registered.setText(RegistrationController.isNotRegistered(false) ?
							"Unregistered" :
							"Registered");
		registered.setLocation(20,140);
		registered.pack();
					 
		IPreferenceStore store = EulumdatToolsPreferences.getStore();
		// When no expiry date has been saved, this is the store default, which
		// PreferenceInitializer sets to the current day.
		String expiryDateString = store.getString(PreferenceConstants.P_EXPIRY_DATE);
		// convert expiry to string
		String expiry = RegistrationController.isTrialPeriodOver(false) && RegistrationController.isLicenseExpired(false) ?
				"THIS PRODUCT'S LICENSE HAS EXPIRED" :
				"This license will expire on " + expiryDateString;
		// The expired text shows only when both the trial period is over and the license has
		// expired; otherwise the stored date is shown.
		Label expired = new Label (about, 1);
		expired.setText(expiry);
		expired.setLocation(20,180);
		expired.pack();

		Label copyright = new Label (about, SWT.NONE);
		copyright.setText("Copyright (c) 2006-2024 Example Vendor. All rights reserved.");
		copyright.setLocation(20,220);
		copyright.pack();

		Link web = new Link (about, SWT.NONE);
		web.setText("<a href=\"http://licensing.example/eulumdattools/\">http://licensing.example/</a>");
		web.setLocation(20,240);
		web.pack();
		
		return null;
	}

	@Override
	public void init(IWorkbench workbench) {
		// nothing
	}

}
