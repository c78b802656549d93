/*
 * Checks the participants contributed to the validator's extension point and that one of them adds
 * markers once its preference is switched on and the project is rebuilt. Markers are compared as
 * "id@number" strings from ValidatorFixtures.markers.
 */
package com.zenbenex.tests.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.zenbenex.eulumdat.tools.participant.EulumdatValidatorParticipantsManager;
import com.zenbenex.eulumdat.tools.participant.ParticipantReference;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;

/** participants contributed to the buildParticipants extension point run in the build once switched on. */
class ParticipantsExtensionTest {

	/**
	 * Serves at once as the preference key, the participant's class name and the marker ID.
	 */
	static final String EN13201 = "com.zenbenex.eulumdat.tools.sandbox.participant.EN13201MinResolution";

	/**
	 * Runs even when an assertion fails, so later validator tests see both preferences at their
	 * defaults.
	 */
	@AfterEach
	void reset() {
		EulumdatToolsPreferences.getStore().setToDefault(EN13201);
		EulumdatToolsPreferences.getStore().setToDefault("StrictEulumdatParser");
	}

	@Test
	void switchedOnParticipantMarksFiles() throws Exception {
		List<ParticipantReference> refs = EulumdatValidatorParticipantsManager.getInstance().getAllParticipants();
		assertEquals(6, refs.size());
		for (ParticipantReference ref : refs) {
			// Each participant's ID equals the class name of its executable.
			assertEquals(ref.getId(), ref.getExecutable().getClass().getName());
			assertFalse(ref.getPrefText().isEmpty());
		}

		IProject p = ValidatorFixtures.project("validator4", "KNOWN => KNOWN\r\n");
		IFile coarse = ValidatorFixtures.file(p, "COARSE.ldt", ValidatorFixtures.ldt("COARSE", "KNOWN"));
		// Before the preference is on, the file has no marker.
		assertEquals(List.of(), ValidatorFixtures.markers(coarse));
		IPreferenceStore store = EulumdatToolsPreferences.getStore();
		store.setValue(EN13201, true);
		// A full build validates the unchanged file again with the participant switched on.
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(List.of(EN13201 + "@7"), ValidatorFixtures.markers(coarse)); // gamma step 90° > 2.5°

		// the lenient parser reads a file without lamp sets: the always-on preflight check marks it
		store.setValue("StrictEulumdatParser", false);
		IFile noLamps = ValidatorFixtures.file(p, "NOLAMPS.ldt", ValidatorFixtures.ldt("NOLAMPS"));
		assertEquals(List.of("PreflightChecker@26", EN13201 + "@7"), ValidatorFixtures.markers(noLamps));
	}
}
