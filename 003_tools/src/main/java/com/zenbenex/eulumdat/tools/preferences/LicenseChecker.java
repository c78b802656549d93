package com.zenbenex.eulumdat.tools.preferences;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;

final class LicenseChecker {

	// time for cache refresh (hence new check after one week)
	private static final long ONEWEEK = 1000*3600*24*7;

	private static final String FOLD1_HOME_CHECK = "https://licensing.example/eulumdattools/check.php?check=";
	
	// must be 200 on a succesful unlocking
	private static final int HTTP_OK = HttpURLConnection.HTTP_OK;
	private static String osVersion = Platform.getOS();
	private static String archVersion = Platform.getOSArch();

	Map<String,Boolean> checks;
	
	private final String etVersion;
	
	@SuppressWarnings("boxing")
	private LicenseChecker(Bundle b) {
		this.etVersion = (String) (b.getHeaders().get("Bundle-Version"));
		checks = new HashMap<>();
	}

	private static LicenseChecker instance;
	public static void createInstance(Bundle b) {
		LicenseChecker r = instance;
		if (r == null) {
			synchronized (LicenseChecker.class) {
				r = instance;
				if (r == null) {
					r = new LicenseChecker(b);
					instance = r;
				}
			}
		}
	}
	/**
	 * 
	 * @return the instance of LicenseChecker
	 */
	public static LicenseChecker getInstance() {
		assert instance != null: "LicenseChecker is not initialized";
		return instance;
	}
	
	/**
	 * check if a code was already checked, return the result immediately
	 */
	@SuppressWarnings("boxing")
	public boolean check (String code) {
		return check (code, false);
	}
	@SuppressWarnings("boxing")
	public boolean check (String code, boolean force) {
		if (force || !checks.containsKey(code)) {
			boolean result = !checkHome(code);
			checks.put(code, result);
			return result;
		} else {
			return checks.get(code);
		}
	}
	

	/**
	 * Check the key on the license server. On success the expiry date and the
	 * date of the check are stored; otherwise, if the code is the stored key,
	 * the cached dates are used.
	 * @param code the registration key
	 * @return whether the license could be verified
	 */
	@SuppressWarnings("boxing")
	private synchronized static boolean checkHome (String code) {
		boolean result = false;

		StringBuffer sb = new StringBuffer();
		sb.append(FOLD1_HOME_CHECK);
		sb.append(code);
		try {
			URL home = new URL(sb.toString());
			URLConnection conn = home.openConnection();
			conn.setRequestProperty("User-Agent", getUserAgent());
			conn.connect();
			
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection h = (HttpURLConnection) conn;
				int responseCode = h.getResponseCode();
				if (HTTP_OK == responseCode) {
					// contact with home has succeeded, keep preferences
					IPreferenceStore store = EulumdatToolsPreferences.getStore();
					// Create a LocalDate from expiry DateTime
					LocalDateTime expiry = LocalDateTime.ofEpochSecond(h.getExpiration()/1000, (int) (h.getExpiration()%1000), ZoneOffset.UTC);
					String licensePeriodOverDateString = expiry.toLocalDate().toString();
					store.setValue(PreferenceConstants.P_EXPIRY_DATE, licensePeriodOverDateString);
					// convert lastChecked to a string
					String lastCheckedDateString = LocalDate.now().toString();
					store.setValue(PreferenceConstants.P_LASTCHECKED_DATE, lastCheckedDateString);
					Logger.logInfo("Succesfully verified license, expiry date is : "+expiry);
					result = true;
				} else {
					Logger.logInfo("Could not verify license, code returned: " + responseCode);
				}
			}
		} catch (IOException e) {
			Logger.logError("Error checking license", e);
		}
		// on failure fall back to the cached check for the stored key
		IPreferenceStore store = EulumdatToolsPreferences.getStore();
		String licenseCode = store.getString(PreferenceConstants.P_REGISTER_CODE);
		if (!result && code.equals(licenseCode)) {
			Logger.logInfo("Could not verify license, no connection, trying cached");
			// cannot verify, check for cached lastcheck
			String lastChecked = store.getString (PreferenceConstants.P_LASTCHECKED_DATE);					
			String licensePeriodChecked = store.getString(PreferenceConstants.P_EXPIRY_DATE);
			if (lastChecked != null && licensePeriodChecked != null) {
				LocalDate now = LocalDate.now();
				try {
					LocalDate checked = LocalDate.parse(lastChecked);
					LocalDate expiry  = LocalDate.parse(licensePeriodChecked);
					if (now.isBefore(expiry) && now.minusDays(ONEWEEK / (1000*3600*24)).isBefore(checked)) {
						result = true;
					}
				} catch (DateTimeParseException e) {
					Logger.logError("Could not verify license in cache : ", e);
				}
			}
		}
		return result;
	}

	public static String getUserAgent() {
		assert instance != null: "LicenseChecker is not initialized";
		return "EulumdatTools/v"+instance.etVersion+"/"+osVersion+"/"+archVersion;
	}
}
