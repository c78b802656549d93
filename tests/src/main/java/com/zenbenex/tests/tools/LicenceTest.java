/*
 * Checks the registration controller's answers for this unregistered installation and that made-up
 * codes fail validation for a given name and email.
 */
package com.zenbenex.tests.tools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

/** registration and licence stay in force; this installation is unregistered. */
class LicenceTest {

	@Test
	void unregisteredIsRefused() {
		assertTrue(RegistrationController.isNotRegistered(false));
		assertFalse(RegistrationController.isOKToUse(false));
		assertFalse(RegistrationController.isValidFullLicense(false));
	}

	@Test
	void wrongCodesAreRefused() {
		// A code too short for the dashed group form is refused, as is one in the full form.
		assertFalse(RegistrationController.validateCode("Ann", "ann@test.invalid", "FUL"));
		assertFalse(RegistrationController.validateCode("Ann", "ann@test.invalid",
				"FULL-00000000-00000000-00000000-00000000"));
	}
}
