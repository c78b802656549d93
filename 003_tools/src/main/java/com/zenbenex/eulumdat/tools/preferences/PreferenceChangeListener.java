/*
 * Callback that receives the name of a changed preference or event.
 */
package com.zenbenex.eulumdat.tools.preferences;

public interface PreferenceChangeListener {
	public void preferenceChanged (String preference) ;
}
