/*
 * Converts an IES file from the workspace into EULUMDAT text. convert parses the stream into
 * IesData and adjusts the date and test lab according to the options. It then builds read-only
 * EULUMDAT data using the swap flag, can unroll it and rotate it clockwise, and returns its string
 * form. The other overrides give the labels, the ".ldt" extension, the settings section and the
 * expander.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.EulumdatRefactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.IesData;
import com.zenbenex.data.IesFactory;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.exceptions.ConversionException;
import com.zenbenex.exceptions.ParserException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IImportWizard;

public final class ImportIesAsEulumdatWizard extends
		AbstractConversionWizard implements IImportWizard {
	
	private static final String SETTINGS = "IESimport"; //$NON-NLS-1$
	
	private final String testlabname;
		
	public ImportIesAsEulumdatWizard() {
		super();
		expander = Utils.IES;
		testlabname = EulumdatToolsPreferences.getStore().getString("TestlabName"); //$NON-NLS-1$
	}

	@Override
	protected String convert(final IFile file, final BufferedInputStream inputStream, final Map<String, String> options) throws ConversionException {
		final boolean rotate = Boolean.parseBoolean(options.get("rotate")); //$NON-NLS-1$
		final boolean swap = Boolean.parseBoolean(options.get("swap")); //$NON-NLS-1$
		final boolean testlab = Boolean.parseBoolean(options.get("testlab")); //$NON-NLS-1$
		final boolean testdate = Boolean.parseBoolean(options.get("testdate")); //$NON-NLS-1$
	    // Parsing, conversion and rotation all sit inside this try, so a failure in any step
	    // reaches the caller as ConversionException.
	    try {
			final IesData ies = IesFactory
					.iesDataFromStream(inputStream, file.getName());
			// With testdate off, the file's date is replaced by today's date in ISO form
			// (yyyy-MM-dd, from LocalDate.toString); with it on, the date from the IES file is
			// kept.
			if (!testdate) {
				ies.setDate(LocalDate.now().toString());
			}
			// The test-lab name is set as a JVM-wide system property before the EULUMDAT data is
			// built. Nothing here clears it, so it stays set for later conversions in the same
			// JVM.
			if (testlab) {
				System.setProperty("eulumdattools.user", testlabname);
			}
			IEulumdatRO ro = EulumdatFactory.eulumdatROFromIes(ies, swap);
			if (rotate) {
	            ro = EulumdatRefactory.unroll(ro);
	            ro = EulumdatRefactory.rotate90CW(ro);
	        }
			return ro.toString();
	    } catch (ParserException e) {
			throw new ConversionException("Parser error in IES conversion", e);
		} catch (IOException e) {
			throw new ConversionException("IO error in IES conversion", e);
		} catch (Exception e) {
			throw new ConversionException("Unknown error in IES conversion", e);
		}
	}
	
	@Override
	protected String getDestinationFileExtension() {
		return ".ldt"; //$NON-NLS-1$
	}

	@Override
	protected String getDestinationLabel() {
		return "EULUMDAT"; //$NON-NLS-1$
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
		return "IES"; //$NON-NLS-1$
	}

}
