/*
 * Converts one EULUMDAT file, read from a workspace stream, into IES text for the conversion
 * framework in AbstractConversionWizard. convert parses the stream and can unroll the data and
 * rotate it a quarter turn counter-clockwise. It then writes IES text and can rewrite the
 * [ISSUEDATE] and [TESTLAB] lines by regex. The other overrides only supply the labels, the ".ies"
 * extension, the settings section name and the expander set in the constructor. The test-lab name
 * is read from preferences once, at construction, so a later preference change only affects
 * wizards created after it.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.EulumdatRefactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.IesFactory;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.exceptions.ConversionException;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IImportWizard;

public class ImportEulumdatAsIesWizard extends AbstractConversionWizard
		implements IImportWizard {
	
	/**
	 * Matches the whole [ISSUEDATE] line up to and including its LF or CRLF ending, so the
	 * replacement substitutes the full line rather than leaving a stray line break.
	 */
	private static final String TESTDATE_RE = "\\[ISSUEDATE].*\\r?\\n"; //$NON-NLS-1$

	private static final String TESTLAB_RE = "\\[TESTLAB].*\\r?\\n"; //$NON-NLS-1$

	private static final String SETTINGS = "EULUMDATimport"; //$NON-NLS-1$
	
	private final String testlabname;
		
	public ImportEulumdatAsIesWizard() {
		super();
		expander = Utils.EULUMDAT;
		testlabname = EulumdatToolsPreferences.getStore().getString("TestlabName"); //$NON-NLS-1$
	}

	@Override
	protected String convert(final IFile file, final BufferedInputStream inputStream, final Map<String, String> options) throws ConversionException {
		// A missing option gives false, because Boolean.parseBoolean returns false for null and
		// for any text other than "true" in any case.
		final boolean rotate = Boolean.parseBoolean(options.get("rotate")); //$NON-NLS-1$
		final boolean swap = Boolean.parseBoolean(options.get("swap")); //$NON-NLS-1$
		final boolean testlab = Boolean.parseBoolean(options.get("testlab")); //$NON-NLS-1$
		final boolean testdate = Boolean.parseBoolean(options.get("testdate")); //$NON-NLS-1$
		
		IEulumdatRO ro;
		// Every parse failure, including unexpected runtime ones, is wrapped in
		// ConversionException, so the caller only has to handle one exception type.
		try {
			ro = EulumdatFactory.eulumdatFromInputStream(
					inputStream, file.getName());
		} catch (ParserException e) {
			throw new ConversionException("Parser error in IES conversion", e);
		} catch (IOException e) {
			throw new ConversionException("IO error in IES conversion", e);
		} catch (Exception e) {
			throw new ConversionException("Unknown error in IES conversion", e);
		}
		// Unroll comes first, then the counter-clockwise turn; the IES import wizard turns the
		// other way, with rotate90CW.
		if (rotate) {
			ro = EulumdatRefactory.unroll(ro);
			ro =  EulumdatRefactory.rotate90CCW(ro);
		}
		String converted = IesFactory.iesFromEulumdat(ro, 0, swap);
		if (testdate) {
			// Matcher.quoteReplacement stops any $ or \ in the stored date from being read as a
			// group reference. The new line always ends in a bare '\n', even where the matched
			// line ended in CRLF.
			converted = converted.replaceAll(TESTDATE_RE, Matcher.quoteReplacement("[ISSUEDATE] " + StringUtils.unquote(ro.getDateUser()) + '\n')); //$NON-NLS-1$
		}
		if (testlab) {
			// If the generated text has no [TESTLAB] line, replaceAll leaves it unchanged; the
			// same holds for the date line above.
			converted = converted.replaceAll(TESTLAB_RE, Matcher.quoteReplacement("[TESTLAB] " + testlabname + '\n')); //$NON-NLS-1$
		}
		return converted;
	}
	
	@Override
	protected String getDestinationFileExtension() {
		return ".ies"; //$NON-NLS-1$
	}

	@Override
	protected String getDestinationLabel() {
		return "IES"; //$NON-NLS-1$
	}

	@Override
	protected Utils.Expander getExpander() {
		return expander;
	}

	@Override
	protected String getSettingsSectionName() {
		return SETTINGS;
	}

	@Override
	protected String getSourceLabel() {
		return "EULUMDAT"; //$NON-NLS-1$
	}
}
