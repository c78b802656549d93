/*
 * Builds, from the project's validator preference store, the list of checkers to run on a parsed
 * Eulumdat, and then runs them. The constructor reads every flag in getPrefs, which also sets the
 * parser factory's strict mode. It then adds one checker per enabled rule, and the regex checkers
 * take their pattern strings from the store at that moment. The list does not follow later
 * preference changes, so a new CheckerList is needed for them; rebuildOnLampsChange tells callers
 * when lamp table changes need one too. validateEulumdat hands the same file name, object and
 * reporter to every checker.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.bdaum.overlaypages.OverlayUtils;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.parser.ParserFactory;
import com.zenbenex.eulumdat.tools.lamps.ILampVerifier;
import com.zenbenex.eulumdat.tools.lamps.LampManagerPool;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * checker list builder
 *
 */

public class CheckerList {
	
	private boolean useStrictParser;
	
	private boolean checkCalcValuesDownFlux;
	private boolean checkDFFpresent;
	private boolean checkCalcValuesDFF;
	private boolean checkCalcValuesLOR;
	private boolean checkLampTypeKnown;
	private boolean checkProductCodeNotEmpty;
	private boolean checkProductCode;
	private boolean checkPowerNotZero;
	private boolean checkManufacturer;
	private boolean checkNadir;
	private boolean checkProtocol;
	private boolean checkFilenameMatch;
	private boolean checkFilenameLen;
	private boolean checkFieldLength;
	private boolean checkDate;
	
	private IPreferenceStore store;
	
	private ArrayList<EulumdatChecker> checklist;
	
	public CheckerList(IProject project) {
		// getPrefs reads this store, so it must be assigned before that call.
		store = OverlayUtils.getStoreToUse(project, "com.zenbenex.eulumdat.tools.preferences.ValidatorPreferencePage");	
		getPrefs();
		checklist = new ArrayList<EulumdatChecker>();
		if (checklist != null) {
			if (checkLampTypeKnown) {
				final ILampVerifier manager = LampManagerPool.getManager(project);
				checklist.add(LampTypeKnown.getInstance(manager));
			}
			// When this test fails, construction stops here, and the list holds at most the lamp
			// check added just above.
			if (!RegistrationController.isOKToUse(false)) {
				return;
			}
			if (checkNadir) {
				checklist.add(MultipleValuesNadirCheck.getInstance());				
			}
			if (checkProductCodeNotEmpty) {
				checklist.add(ProductCodeNotEmpty.getInstance());
			}
			if (checkProductCode) {
				final String pattern = store.getString("MatchProductCodeRE");
				checklist.add(ProductCodeCheck.getInstance(pattern));
			}
			if (checkPowerNotZero) {
				checklist.add(PowerNotZero.getInstance());				
			}
			if (checkManufacturer) {
				final String pattern = store.getString("MatchManufacturerRE");
				checklist.add(ManufacturerCheck.getInstance(pattern));
			}
			if (checkDate) {
				final String pattern = store.getString("MatchDateRE");
				checklist.add(DateCheck.getInstance(pattern));
			}
			if(checkFilenameMatch ) {
				checklist.add(FilenameMatchCheck.getInstance());
			}
			if (checkFilenameLen) {
				checklist.add(FilenameLenCheck.getInstance());	
			}
			// Any of the four flags adds a single LightOutputRatioChecker, configured with all
			// four flags so that it knows which parts to run.
			if (checkCalcValuesLOR || checkCalcValuesDFF || checkDFFpresent || checkCalcValuesDownFlux) {
				final LightOutputRatioChecker checker = LightOutputRatioChecker.getInstance()
					.setCheckDFF(checkCalcValuesDFF)
					.setCheckLOR(checkCalcValuesLOR)
					.setCheckDownFlux(checkCalcValuesDownFlux)
					.setCheckDFFpresent(checkDFFpresent);
				checklist.add(checker);
			}
			if (checkProtocol) {
				final String pattern = store.getString("MatchProtocolRE");
				checklist.add(ProtocolCheck.getInstance(pattern));
			}
			// Strict parsing adds the field length check even when EulumdatVersion is "none", and
			// then v stays DEFAULT. For example, "none" with strict on gives the 255/255 limits.
			// Any unrecognised value also falls to DEFAULT.
			if (checkFieldLength || useStrictParser) {
				final String pref = store.getString("EulumdatVersion");
				FieldLengthCheck.EulumdatVersion v = FieldLengthCheck.EulumdatVersion.DEFAULT;
				if (pref.equals("eulumdat1")) {					
					v = FieldLengthCheck.EulumdatVersion.EULUMDAT1;					
				} else if (pref.equals("eulumdat2")) {
					v = FieldLengthCheck.EulumdatVersion.EULUMDAT2;	
				} else if (pref.equals("none")) {
					v = FieldLengthCheck.EulumdatVersion.DEFAULT;
				}				
				checklist.add(FieldLengthCheck.getInstance(v));
			} 
		}
	}

	/**
	 * After this, iterator and validateEulumdat have nothing to work on until a new CheckerList is
	 * built.
	 */
	public void clear() {
		checklist.clear();		
	}
	
	private void getPrefs() {
		useStrictParser = store.getBoolean("StrictEulumdatParser");
		// This changes the parser factory's setting as a side effect of reading preferences,
		// before any checker is built.
		ParserFactory.setStrict(useStrictParser);
		checkFieldLength = !store.getString("EulumdatVersion").equals("none");
		checkLampTypeKnown = store.getBoolean("LampTypeKnown");
		checkProductCodeNotEmpty = store.getBoolean("ProductCodeNotEmpty");
		checkProductCode = store.getBoolean("MatchProductCode");
		checkPowerNotZero = store.getBoolean("PowerNotZero");
		checkManufacturer = store.getBoolean("MatchManufacturer");
		checkNadir = store.getBoolean("CheckNadir");
		checkProtocol = store.getBoolean("MatchProtocol");
		checkFilenameMatch = store.getBoolean("FilenameMatch");
		checkFilenameLen = store.getBoolean("FilenameLength");
		checkDate = store.getBoolean("MatchDate");
		checkCalcValuesLOR = store.getBoolean("CalcValuesLOR");
		checkCalcValuesDownFlux = store.getBoolean("CalcValuesDownFlux");
		checkCalcValuesDFF = store.getBoolean("CalcValuesDFF");
		checkDFFpresent = store.getBoolean("CheckDFFPresent");
	}

	public Iterator<EulumdatChecker> iterator() {
		return checklist.iterator();		
	}
	
	/**
	 * Only the lamp check depends on the lamp table, so only its flag decides.
	 */
	public boolean rebuildOnLampsChange() {
		return checkLampTypeKnown;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("CheckerList [checklist=");
		builder.append(checklist);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Checkers run through a parallel stream, in no fixed order, and their boolean results are
	 * discarded; results reach the caller only through pr.
	 */
	public void validateEulumdat(final String fname, final IEulumdatRO eu, final ProblemReporter pr) {
		checklist.parallelStream()
			.forEach(c -> c.check(fname, eu, pr));
	}

}
