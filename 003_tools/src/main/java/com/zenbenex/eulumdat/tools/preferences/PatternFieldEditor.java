/*
 * String field editor that accepts only an empty value or a compilable Java regular expression,
 * and rechecks the value on each key stroke.
 */
package com.zenbenex.eulumdat.tools.preferences;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for a regular expression.
 */
class PatternFieldEditor extends StringFieldEditor {
	private String errorMessage = "Error in RE";

	public 
	PatternFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);

		setValidateStrategy (VALIDATE_ON_KEY_STROKE);
	}

	public String	getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Overridden to verify whether the RE is valid
	 */
	public boolean 
	isValid() {
		// Empty input counts as valid, so the pattern may be left unset.
		if (getStringValue().equals(""))
			return true;
		
		try {
			// Compiled only to check the syntax; the result is discarded.
			Pattern.compile(getStringValue());
		} catch (PatternSyntaxException e) {
			setErrorMessage(errorMessage);
			return false;
		}

		return true;
	}

	public void	setErrorMessage(String message) {
		errorMessage = message;
	}	
}
