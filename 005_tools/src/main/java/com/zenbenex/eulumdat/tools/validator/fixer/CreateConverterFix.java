/*
 * Creates 'converter.lamps' through the createWhenRequired hook, after which the inherited run
 * opens it in the converter editor. fixTheProblem does nothing, so creating the file and opening
 * it is the whole fix.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.handler.CreateConverterLampsHandler;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;

import java.io.InputStream;

import org.eclipse.core.resources.IMarker;

/**
 * Fix a missing `converter.lamps` by creating the converter lamps in the project
 * 
 * 
 */
public class CreateConverterFix extends AbstractConversionProblemFixer {

	public CreateConverterFix() {
		super();
	}

	@Override
	protected void createWhenRequired() {
		// The returned stream is never read, only closed; any exception is logged and run still
		// goes on to open the file.
		try (InputStream source = CreateConverterLampsHandler.createConverter(project)) {
			// Do NOTHING
		} catch (Exception e) {
			EulumdatValidatorLogger.logError(e);
		}
	}

	@Override
	protected void fixTheProblem(IMarker marker) {
		// Do nothing
	}

	@Override
	public String getDescription() {
		return getLabel();
	}

	@Override
	public String getLabel() {
		return "Create a new file 'converter.lamps' in the project";
	}

}
