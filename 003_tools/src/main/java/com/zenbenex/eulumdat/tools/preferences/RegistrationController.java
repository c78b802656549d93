/*
 * Decides whether the tools may be used, based on a registration held in the shared preference
 * store. A name, an e-mail and a license code are read from that store. The code's four-character
 * prefix selects the evaluation or standard level, and the rest of the code must equal a dashed
 * hex MD5 of name, e-mail and prefix. isOKToUse and isValidFullLicense combine that registration
 * check with license, trial and build expiry checks. isNotRegistered runs first in both because it
 * sets productLevel, which the later checks read. Dialogs are posted asynchronously to the SWT
 * display thread, and the static running flag stops new dialogs from being posted while one is
 * showing.
 */
package com.zenbenex.eulumdat.tools.preferences;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import net.jcip.annotations.ThreadSafe;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Eulumdat tools registration controller
 * 
 */
@ThreadSafe
public final class RegistrationController {
	
	private RegistrationController() {
	}

	private static final String THIS_VERSION_OF_EULUMDAT_TOOLS_IS_NOT_REGISTERED = "This version of Eulumdat Tools is not registered.\n";
	private static final String THE_REGISTERED_LICENSE_PERIOD_IS_OVER = "The registered license period is over.\n";
	private static final String FUNCTIONALITY_WILL_BE_LIMITED_UNTIL_REGISTRATION = "Functionality will be limited until registration ";
	private static final String IS_COMPLETED_PLEASE_COMPLETE_YOUR_REGISTRATION_ON = "is completed.\nPlease complete your registration on ";
	private static final String FUNCTIONALITY_WILL_BE_LIMITED_FROM_NOW_ON = "Functionality will be limited from now on.\n";
	private static final String PLEASE_RENEW_YOUR_LICENSE_TO_RESTORE_TO_FULL_FUNCTIONALITY_ON = "Please renew your license to restore to full functionality on ";
	private static final String HTTP_WWW_FOLD1_COM_EULUMDATTOOLS = "http://www.vendor.example/eulumdattools/.\n\n";
	private static final String GO_TO_REGISTRATION_PAGE_NOW = "Go to registration page now?";
	private static final String PREFERENCES_REGISTRATION = "com.zenbenex.eulumdat.tools.preferences.registration";
	private static final String EMPTY_STRING = "";

	private static final LocalDate EXPIRY = LocalDate.of(2026, 12, 31);

	private static final String ENTER_LICENSE_CODE = "Enter License Code";
	private static final String GOTO_REGISTRATION = "Go to Registration";
	
	/**
	 * Turns bytes into uppercase hex, two digits per byte, with a dash before every fourth byte
	 * starting at index 0. For example, {0x1A,0x2B,0x3C,0x4D,0x5E} gives "-1A2B3C4D-5E", and a
	 * 16-byte MD5 digest gives four dashed groups of 36 characters in all. Null or empty input
	 * returns null.
	 */
	public static String encode(final byte[] in) {
		String rslt = null;
		if (in != null && in.length > 0) {
			final String[] pseudo = { "0", "1", "2", "3", "4", "5", "6",
					"7", "8", "9", "A", "B", "C", "D", "E", "F" };

			final StringBuffer out = new StringBuffer(in.length * 2);
			byte ch = 0x00;
			int i = 0;

			while (i < in.length) {
				// Dash?
				if (i % 4 == 0)
					out.append("-");

				// First digit
				ch = (byte) (in[i] & 0xF0); // Strip off high nibble
				ch = (byte) (ch >>> 4); // shift the bits down
				// The cast back to byte re-extends the sign, so 0xF0 becomes -16, and >>> works on
				// the promoted int and yields 0x0FFFFFFF. Truncating that gives 0xFF, and this
				// mask reduces it to 15 so the index stays within 0..15.
				ch = (byte) (ch & 0x0F); // strip off sign
				out.append(pseudo[ch]);

				// Second digit
				ch = (byte) (in[i] & 0x0F); // Strip off low nibble
				out.append(pseudo[ch]);

				i++;
			}
			// Return the formatted hex string
			rslt = new String(out);
		}
		return rslt;
	}

	/**
	 * Holds whatever the last isNotRegistered call left: 0 before any call, and unchanged by a
	 * code with neither the EVAL nor the FULL prefix.
	 */
	public static int getProductLevel() {
		return productLevel;
	}

	/**
	 * @return true if build has expired
	 */
	public static boolean isBuildExpired(final boolean showDialog) {
		// Compares today with the fixed EXPIRY constant; the returned flag never waits for the
		// user to close the dialog.
		final LocalDate now = LocalDate.now();
		final boolean expired = now.isAfter(EXPIRY);
		// The warning is posted only when showDialog is set and no other dialog is running; the
		// runnable executes later on the UI thread.
		if (expired && showDialog && !running) {
			// expired so present dialog
			Display.getDefault().asyncExec(() -> {
				running = true;
				// Display.getCurrent() is non-null here because asyncExec runs the runnable on the
				// display's own thread.
				final Shell shell = Display.getCurrent().getActiveShell();
				MessageDialog
						.openWarning(
								shell,
								"Eulumdat Tools Build Version Expired!!",
								"This version of Eulumdat Tools has expired and updates may be available.\nPlease check for updates Using \"Help/Check for Updates\".");
				running = false;
			});
		}
		return expired;
	}

	/**
	 * Returns false at once for an empty stored code; otherwise it returns exactly what
	 * LicenseChecker.check reports when called with true.
	 */
	public static boolean phoneHome() {
		final IPreferenceStore store = EulumdatToolsPreferences.getStore();
		final String code = store.getString("UserKey");
		if (code.equals(EMPTY_STRING))
			return false;
		final LicenseChecker licenseChecker = LicenseChecker.getInstance();
		if (licenseChecker.check(code, true))
			return true;
		return false;
	}

	/**
	 * @return true if license expired
	 */
	public static boolean isLicenseExpired(final boolean showDialog) {
		final IPreferenceStore store = EulumdatToolsPreferences.getStore();
		final String code = store.getString("UserKey");
		final LicenseChecker licenseChecker = LicenseChecker.getInstance();
		// The checker's answer for the stored code is taken as the expired flag, and here even an
		// empty code is passed to it.
		final boolean expired = licenseChecker.check(code, false);
		if (expired && showDialog && !running) {
			// expired so present dialog
			final String dialogTitle = "Eulumdat Tools License Expired!!";
			final String dialogMessage = THE_REGISTERED_LICENSE_PERIOD_IS_OVER
					+ FUNCTIONALITY_WILL_BE_LIMITED_FROM_NOW_ON
					+ PLEASE_RENEW_YOUR_LICENSE_TO_RESTORE_TO_FULL_FUNCTIONALITY_ON
					+ HTTP_WWW_FOLD1_COM_EULUMDATTOOLS
					+ GO_TO_REGISTRATION_PAGE_NOW;
			doAskForRegistrationDialog(dialogTitle, dialogMessage);
		}
		return expired;
	}

	/**
	 * The button index returned by open() follows the label order: 0 launches the registration web
	 * page in the system browser, and 2 opens the registration preference page. Any other result,
	 * such as No, does nothing.
	 */
	private static void doAskForRegistrationDialog(final String dialogTitle,
			final String dialogMessage) {
		Display.getDefault().asyncExec(() -> {
			running = true;
			final Shell shell = Display.getCurrent().getActiveShell();
			final MessageDialog dg = new MessageDialog(shell, dialogTitle, null, dialogMessage,
					MessageDialog.QUESTION, new String[]
			{ GOTO_REGISTRATION, IDialogConstants.NO_LABEL,
			 ENTER_LICENSE_CODE},
			0);
			switch (dg.open()) {
			case 0:
				Program.launch("http://www.vendor.example/eulumdattools/installation.php#evaluation");
				break;
			case 2:
				showRegistrationPreferencePage(shell);
				break;
			}
			// Cleared only after open() and any nested preference dialog have returned, since both
			// block the UI thread until closed.
			running = false;
		});
	}

	/**
	 * Set by each isNotRegistered call to the outcome of its field and hash checks.
	 */
	private static boolean registered;

	/**
	 * True while a dialog runnable is executing; it is read before posting so that dialogs do not
	 * stack.
	 */
	private static boolean running = false;

	private static int productLevel;

	/**
	 * Product levels set from the code prefix: EVAL gives 1 and FULL gives 2.
	 */
	private static final int EVALUATION = 1, STANDARD = 2;

	/**
	 * @return true if license not valid
	 */
	public static boolean isNotRegistered(final boolean showDialog) {
		final IPreferenceStore store = EulumdatToolsPreferences.getStore();
		final String name = store.getString("UserName");
		final String email = store.getString("UserEmail");
		final String code = store.getString("UserKey");
		
		// The prefix is read before validation, so productLevel changes even for a code that later
		// fails validateCode.
		if (code.startsWith("EVAL"))
			productLevel = EVALUATION;
		if (code.startsWith("FULL"))
			productLevel = STANDARD;
		
		registered = true;
		// An empty field or a failed hash comparison marks the user as unregistered.
		if (name.equals(EMPTY_STRING) || email.equals(EMPTY_STRING)
				|| code.equals(EMPTY_STRING)
				|| !validateCode(name, email, code))
			registered = false;
		if (!registered && showDialog && !running) {
			final String dialogTitle = "Eulumdat Tools Not Registered!!";
			final String dialogMessage = THIS_VERSION_OF_EULUMDAT_TOOLS_IS_NOT_REGISTERED
					+ FUNCTIONALITY_WILL_BE_LIMITED_UNTIL_REGISTRATION
					+ IS_COMPLETED_PLEASE_COMPLETE_YOUR_REGISTRATION_ON
					+ HTTP_WWW_FOLD1_COM_EULUMDATTOOLS
					+ GO_TO_REGISTRATION_PAGE_NOW;
			doAskForRegistrationDialog(dialogTitle, dialogMessage);
		}
		return !registered;
	}

	/**
	 * Runs through all validation checks.
	 * @return true if ok to use other parts of software
	 */
	public static boolean isOKToUse(final boolean showDialog) {
		// Must come first because it sets productLevel. A level of 0 skips both expiry branches
		// and passes.
		if (isNotRegistered(showDialog)) {
			return false;
		}
		if (getProductLevel() == EVALUATION) {
			// Because of the short-circuit, the trial check and its dialog run only when the
			// license check reported expiry, and an evaluation user is blocked only when both are
			// true.
			if (isLicenseExpired(showDialog) && isTrialPeriodOver(showDialog)) {
				return false;
			}
		} else 
			if (getProductLevel() == STANDARD)
			if (isLicenseExpired(showDialog))
				return false;
		// Build expiry only triggers its warning; the result is true on both paths.
		if (isBuildExpired(showDialog)) {
			return true;
		}
		return true;
	}
		
	/**
	 * @return true if trial period over
	 */
	public static boolean isTrialPeriodOver(final boolean showDialog) {
		// check if trial period expired
		final LocalDate now = LocalDate.now();
		final IPreferenceStore store = EulumdatToolsPreferences.getStore();
		// get stored end of trial period
		String trialPeriodOverDateString = store
				.getString("Installdate");
		// The first call stores today plus one month under "Installdate", so the key holds the
		// trial end date. A first run on March 15 stores April 15, and plusMonths clamps month
		// ends, so January 31 gives the last day of February.
		if (trialPeriodOverDateString.equals(EMPTY_STRING)) {
			final LocalDate expiry = LocalDate.now().plusMonths(1);
			trialPeriodOverDateString = expiry.toString();
			store.setValue("Installdate",
					trialPeriodOverDateString);
		}
		LocalDate trialPeriodOverDate;
		try {
			trialPeriodOverDate = LocalDate.parse(trialPeriodOverDateString);
		} catch (final DateTimeParseException e) {
			// The unreadable value is cleared so the next call starts a fresh trial, while this
			// call reports the trial as over.
			Logger.logError("Cannot parse install date", e);
			// reset date
			store.setValue("Installdate", EMPTY_STRING);
			return true;
		}
		// isAfter keeps the stored end date itself inside the trial.
		final boolean expired = now.isAfter(trialPeriodOverDate);
		if (expired && showDialog && !running) {
			// expired!!
			final String dialogTitle = "Eulumdat Tools Expired!!";
			final String dialogMessage = "The 30-day trial period is over.\n"
					+ FUNCTIONALITY_WILL_BE_LIMITED_FROM_NOW_ON
					+ "Please purchase a license to get access to full functionality on "
					+ HTTP_WWW_FOLD1_COM_EULUMDATTOOLS
					+ GO_TO_REGISTRATION_PAGE_NOW;
			doAskForRegistrationDialog(dialogTitle, dialogMessage);
		}
		return expired;
	}
	
	/**
	 * @return true if full license is valid
	 */
	public static boolean isValidFullLicense(final boolean showDialog) {
		// Like isOKToUse, but an evaluation level always fails, optionally with a dialog
		// describing its limits. A level of 0 passes, and build expiry does not change the result.
		if (isNotRegistered(showDialog)) {
			return false;
		}
		if (getProductLevel() == EVALUATION) {
			if (showDialog && !running) {
				final String dialogTitle = "You only have an Eulumdat Tools EVALUATION License";
				final String dialogMessage = "An EVAL license has reduced functionality compared to a FULL (paid) license.\n\n"
						+ "Conversions and other operations are limited to max 5 operations.\n"
						+ "Please purchase a license to get access to full functionality on "
						+ HTTP_WWW_FOLD1_COM_EULUMDATTOOLS
						+ GO_TO_REGISTRATION_PAGE_NOW;
				doAskForRegistrationDialog(dialogTitle, dialogMessage);
			}
			return false;
		} else 
			if (getProductLevel() == STANDARD)
			if (isLicenseExpired(showDialog))
				return false;
		if (isBuildExpired(showDialog)) {
			return true;
		}
		return true;
	}	

	/**
	 * Opens the workbench preference dialog with the registration node preselected, parented to
	 * the active workbench window's shell. Nothing opens when the workbench has no preference
	 * manager.
	 */
	public synchronized static void showRegistrationPreferencePage(
			final Shell shell) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final PreferenceManager preferenceManager = workbench
				.getPreferenceManager();
		if (preferenceManager != null) {
			final PreferenceDialog dialog = new PreferenceDialog(workbench
					.getActiveWorkbenchWindow().getShell(), preferenceManager);
			dialog.setSelectedNode(PREFERENCES_REGISTRATION);
			dialog.create();
			dialog.open();
		}
	}

	/**
	 * Needs at least the four-character prefix. It hashes the UTF-8 bytes of name + email + prefix
	 * with MD5, formats them through encode and compares the rest of the code exactly, dashes and
	 * uppercase included. A valid code is therefore the prefix plus 36 characters.
	 */
	public static boolean validateCode(final String name, final String email,
			final String code) {
		// code must hold at least the 4-character prefix
		if (code.length() < 4)
			return false;
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();

			final StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append(name);
			keyBuilder.append(email);
			// Including the prefix in the hash makes EVAL and FULL codes for the same name and
			// e-mail differ.
			keyBuilder.append(code.substring(0, 4));
			final String key = keyBuilder.toString();
			final byte[] input = key.getBytes("UTF-8");
			md.update(input);

			final byte[] raw = md.digest();
			final String hash = encode(raw);

			// A code of exactly four characters leaves an empty remainder, which never equals the
			// non-empty encoding of a 16-byte digest.
			return code.substring(4).equals(hash);
		} catch (final NoSuchAlgorithmException e) {
			Logger.logError("Problem with registration validation algorithm", e);
		} catch (final UnsupportedEncodingException e) {
			Logger.logError("Problem with registration validation encoding", e);
		}
		// Reached only after a logged algorithm or encoding failure, which counts as invalid.
		return false;
	}

	/**
	 * Delegates to LicenseChecker.
	 */
	public static String getUserAgent() {
		return LicenseChecker.getUserAgent();
	}
}
