/*
 * At early workbench startup, looks up the builders of the Eulumdat validator nature and the IES
 * validator nature. For each nature that declares one, it schedules a Rebuilder covering all
 * projects with that nature.
 */
package com.zenbenex.eulumdat.tools.utils;

import com.zenbenex.eulumdat.tools.log.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IStartup;

public class ValidatorStartup implements IStartup {
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	@Override
	public void earlyStartup() {
		try {
			String builder = BuilderUtils.findBuilder("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature");
			// A nature with no builder is only logged.
			if (builder!=null) {
				Rebuilder rebuilder = new Rebuilder("Initializing Eulumdat Tools (EULUMDAT)",
						"com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature", builder);
				rebuilder.schedule();
			} else {
				Logger.logInfo("Could not start builder (EULUMDAT)");
			}
		} catch(CoreException e) {
			Logger.logError("Could not start builder (EULUMDAT)", e);
		}
		// A separate try block, so an error while resolving the Eulumdat builder does not stop the
		// IES one.
		try {
			String iesBuilder = BuilderUtils.findBuilder("com.zenbenex.eulumdat.tools.ies.iesValidatorNature");
			if (iesBuilder!=null) {
				Rebuilder iesRebuilder= new Rebuilder("Initializing Eulumdat Tools (IES)",
						"com.zenbenex.eulumdat.tools.ies.iesValidatorNature", iesBuilder);
				iesRebuilder.schedule();
			} else {
				Logger.logInfo("Could not start builder (IES)");
			}
		} catch(CoreException e) {
			Logger.logError("Could not start builder (IES)", e);
		}
	}
}
