package com.zenbenex.eulumdat.tools.preferences;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;

/**
 * Preferences for Eulumdat Tools. Holds the preference store and notifies
 * registered listeners of preference changes.
 */
public final class EulumdatToolsPreferences {
	
	private static EulumdatToolsPreferences instance;
	private static IPreferenceStore store = null;

	/** create the instance with preferences */
	public static void createInstance(Bundle bundle, IPreferenceStore s) {
		assert store == null: "EulumdatToolsPreferences already initialized";
		store = s;
		instance = new EulumdatToolsPreferences();
		LicenseChecker.createInstance(bundle);
	}

	/** return the instance */
	public static EulumdatToolsPreferences getInstance() {
		return instance;
	}

	/** return the preferences store */
	public static IPreferenceStore getStore() {
		assert store != null: "EulumdatToolsPreferences not initialized";
		return store;
	}

	private final ArrayList<PreferenceChangeListener> prefListeners = new ArrayList<PreferenceChangeListener>();
	private EulumdatToolsPreferences() {
		// singleton, use createInstance
	}

	public void addPreferenceChangeListener (PreferenceChangeListener listener) {
		if (!prefListeners.contains(listener)) {
			prefListeners.add(listener);
		}
	}
	public void removePreferenceChangeListener (PreferenceChangeListener listener) {
		prefListeners.remove(listener);
	}
	
	/** fire preference events */
	public void tellPreferenceChangeListeners (String pref) {
		for (PreferenceChangeListener listener : prefListeners) {
			listener.preferenceChanged(pref);
		}
	}
	
}
