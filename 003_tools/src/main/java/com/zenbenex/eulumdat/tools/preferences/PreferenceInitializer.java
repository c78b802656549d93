/*
 * Sets the defaults of the shared preference store: most checks on with product code matching off,
 * no Eulumdat version, name-only label decoration, a default test lab name, and an expiry of the
 * current day, then the diagram colours and font. EulumdatToolsPreferences.createInstance must
 * have run first, because getStore asserts that the store is set.
 */
package com.zenbenex.eulumdat.tools.preferences;

import java.time.LocalDate;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {

		LocalDate now = LocalDate.now();
		
		IPreferenceStore store = EulumdatToolsPreferences.getStore();

		store.setDefault(PreferenceConstants.P_LAMPTYPEKNOWN,       true);
		store.setDefault(PreferenceConstants.P_POWERNOTZERO,        true);
		store.setDefault(PreferenceConstants.P_PRODUCTCODENOTEMPTY, true);
		store.setDefault(PreferenceConstants.P_MATCHPRODUCTCODE,    false);
		store.setDefault(PreferenceConstants.P_STRICTPARSER,        true);
		store.setDefault(PreferenceConstants.P_FILENAMEMATCH,       true);
		store.setDefault(PreferenceConstants.P_FILENAMELEN,         true);
		store.setDefault(PreferenceConstants.P_EULUMDATVERSION,     PreferenceConstants.P_EULUMDATVERSION_NONE);
		// Today's date as the default expiry means the cached license check does not pass on this
		// default alone: now.isBefore(expiry) is false when both dates are the same day.
		store.setDefault(PreferenceConstants.P_EXPIRY_DATE,         now.toString());
		store.setDefault(PreferenceConstants.P_LABELDECORATOR,      PreferenceConstants.P_SHOW_NAME);
		store.setDefault(PreferenceConstants.P_TESTLABNAME,			"Unlicensed EulumdatTools");

		// the following is executed on the GUI thread
		Display.getDefault().syncExec(() -> {
			// syncExec blocks until these run on the UI thread, so the colour and font defaults
			// are in place when this method returns.
			PreferenceConverter.setDefault (store, PreferenceConstants.P_AXISCOLOR, new RGB(0x33,0x33,0x33));
			PreferenceConverter.setDefault (store, PreferenceConstants.P_TEXTCOLOR, new RGB(0x33,0x33,0x33));
			PreferenceConverter.setDefault (store, PreferenceConstants.P_C0C180COLOR, new RGB(0xFF,0xFF,0));
			PreferenceConverter.setDefault (store, PreferenceConstants.P_C90C270COLOR, new RGB(0x33,0x33,0xFF));
			PreferenceConverter.setDefault (store, PreferenceConstants.P_BGCOLOR,  new RGB(0xFF,0xFF,0xFF));
			PreferenceConverter.setDefault (store, PreferenceConstants.P_EMERGENCYCOLOR, new RGB(0x33,0xFF,0x33));
			// Arial at 12 points in normal style, for diagram text.
			PreferenceConverter.setDefault (store, PreferenceConstants.P_TEXTFONT, new FontData ("Arial",12,SWT.NORMAL));
		});
	}

}
