package com.zenbenex.eulumdat.tools.wizards;

/**
 * Implemented by pages that react once their input allows advancing.
 */
public interface WizardPageOkChecker {
	/**
	 * Do the right thing if we're OK to advance to the next page. 
	 */
	public void okToComplete();
}
