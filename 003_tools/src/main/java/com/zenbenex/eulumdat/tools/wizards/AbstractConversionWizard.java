package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.exceptions.ConversionException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * Super class
 * 
 * Dialog box declaration
 * 
 * Handle input saving
 * 
 */
public abstract class AbstractConversionWizard extends Wizard {

	private static final String ERRORS_OCCURRED_DURING_IMPORT = "Errors occurred during import";

	// dest dir from wizard
	private String destination;

	// page 1 of wizard for the dest
	private AbstractDestinationPage destinationPage;

	/**
	 * File selection filter
	 */
	protected Utils.Expander expander;

	// initial selection
	private IStructuredSelection initialSelection;

	// 1st page selection
	private List<IFile> selected;

	private Map<String, String> options;

	/**
	 * Constructor for the conversion wizard.
	 */
	public AbstractConversionWizard() {
		super();
		// Gives the container a progress monitor for the forked run in performFinish.
		setNeedsProgressMonitor(true);
		loadOrCreateDialogSettings();
	}

	/**
	 * Validates selection and constructs destination page.
	 */
	@Override
	public final void addPages() {
		// init must run first; it sets initialSelection and selected, which are null before that.
		destinationPage = new ImportDestinationPage( //
				"Save " + getDestinationLabel() + " in ", //
				initialSelection, expander);
		destinationPage.setSelection(selected);
		addPage(destinationPage);
	}

	protected abstract String convert(IFile f, BufferedInputStream contents, Map<String, String> options)
			throws ConversionException;

	/**
	 * create output file
	 * 
	 * @param f input
	 * @return output name
	 */
	private String createDestinationFile(IFile f) {
		// The destination directory is created when missing. The output name is the input name
		// without its extension plus getDestinationFileExtension, which must bring its own dot.
		// Example: "lamp.ldt" with ".ies" gives "<dir>/lamp.ies".
		File real = Utils.createIfNotExists(destination);
		return real.getAbsolutePath() + "/" + f.getName().replace("." + f.getFileExtension(), "")
				+ getDestinationFileExtension();
	}

	/**
	 * Runs the plug-in and reports failures.
	 * 
	 * @throws CoreException in case of fatal failure
	 */
	private void doFinish( //
			IProgressMonitor monitor) //
			throws CoreException {

		// Without permission nothing is converted, no error is reported and the wizard still
		// closes as finished.
		if (!RegistrationController.isOKToUse(true))
			return;

		int todo = selected.size();

		// This message will show up in the progress monitor.
		// When it is first shown, it is truncated, but it
		// is wider when hovering over it or maximising the
		// dialog.
		monitor.beginTask("Processing " + todo + " files...", todo);

		// Counts every file attempted, failed ones included. Without a full license the loop stops
		// once six files have been processed.
		int limit = 0;
		// Created on the first failure only, so null after the loop means every file converted.
		MultiStatus ms = null;

		for (@SuppressWarnings("rawtypes")
		Iterator i = selected.iterator(); i.hasNext();) {
			if (limit > 5 && !RegistrationController.isValidFullLicense(true))
				break;
			IFile f = (IFile) i.next();

			String out = null;

			try {
				// A CoreException while reading is collected like the other failures and the loop
				// goes on.
				String converted = readAndConvertSourceFile(f, options);

				// Reached only after a successful conversion, so out stays null and nothing is
				// refreshed for a failed file.
				out = createDestinationFile(f);

				if (out != null)
					writeDestinationFile(out, converted);
			} catch (ConversionException e) {
				IStatus status=Logger.createStatus( //
						IStatus.ERROR, 4, //
						e.getMessage(), e.getCause());
				if (ms == null)
					ms = Logger.getMultiStatus( //
							101, ERRORS_OCCURRED_DURING_IMPORT, null);
				// Failures are collected and the loop goes on with the next file.
				ms.add(status);
				Logger.log(status);

			} catch (IOException | CoreException e) {
				IStatus status=Logger.createStatus( //
						IStatus.ERROR, 4, //
						e.getMessage(), e);
				if (ms == null)
					ms = Logger.getMultiStatus( //
							101, ERRORS_OCCURRED_DURING_IMPORT, null);
				ms.add(status);
				Logger.log(status);

			} finally {
				limit++;

				if (out != null) {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();

					IPath location = Path.fromOSString(out);
					// Null when the output lies outside the workspace; then no refresh is done.
					IFile file = workspace.getRoot().getFileForLocation(
							location);
					if (file != null) {
						monitor.setTaskName("Creating : " + out);
						// The file was written through java.io, so the workspace must be refreshed
						// to see it.
						file.refreshLocal(IResource.DEPTH_ZERO, null);
					}
				}
			}
			// One unit per file, matching the total given to beginTask; a license break leaves the
			// rest unworked.
			monitor.worked(1);
		}

		monitor.done();

		// Report the collected errors to the caller
		if (ms != null) {
			// All collected errors surface together, only after every file has been tried.
			throw new CoreException(ms);
		}
	}

	/**
	 * @return extension for the new file
	 */
	protected abstract String getDestinationFileExtension();

	/**
	 * @return lbl used for user messages
	 */
	protected abstract String getDestinationLabel();

	/**
	 * @return file selection filter
	 */
	protected abstract Utils.Expander getExpander();

	/**
	 * @return Entry in the dialog task settings for this section
	 */
	protected abstract String getSettingsSectionName();

	protected abstract String getSourceLabel();

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 */
	@SuppressWarnings("unchecked")
	public final void init(final IWorkbench wb, IStructuredSelection selection) {
		initialSelection = selection;

		try {
			// On failure selected stays null and the page starts with no preset files.
			selected = Utils.expandSelection(selection.toList(), getExpander());
		} catch (CoreException e) {
			Logger.logError("Failed to initialize from selection", e);
		}
	}

	/**
	 * Called from the constructor.
	 */
	private void loadOrCreateDialogSettings() {
		IDialogSettings settings = EulumdatToolsActivator.getDefault()
				.getDialogSettings();
		setDialogSettings(settings);
	}

	/**
	 * Called by the wizard dialog.
	 */
	public final boolean performFinish() {
		// Widget values are read here on the UI thread, because the forked runnable must not touch
		// SWT widgets.
		destinationPage.saveWidgetValues();
		destination = destinationPage.getDestination();
		selected = destinationPage.getSelection();
		this.options = destinationPage.getOptions();

		IRunnableWithProgress op = monitor -> {
			try {
				doFinish(monitor);
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			} finally {
				monitor.done();
			}
		};

		try {
			// Forked and not cancelable.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			// Restore the interrupt flag before giving up.
			Thread.currentThread().interrupt();
			return false;
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable target = e.getTargetException();
			IStatus status = target instanceof CoreException ? ((CoreException) target).getStatus()
					: Logger.createStatus(IStatus.ERROR, 4, target.getMessage(), target);
			ErrorDialog.openError(getShell(), ERRORS_OCCURRED_DURING_IMPORT,
					target.getMessage(), status);
			return false;
		}
		return true;
	}

	private String readAndConvertSourceFile(IFile f, Map<String, String> options) //
			throws ConversionException, IOException, CoreException {
		String converted = null;
		// The stream is closed even when convert throws.
		try (BufferedInputStream inputStream = new BufferedInputStream(f.getContents())) {
			converted = convert(f, inputStream, options);
		}
		return converted;
	}

	/**
	 * Save output to a file
	 * 
	 * @param out    name
	 * @param string converted content to write
	 * @throws FileNotFoundException        in case output is inaccessible
	 * @throws UnsupportedEncodingException in case encoding not OK
	 */
	private void writeDestinationFile(String out, String string) //
			throws FileNotFoundException, UnsupportedEncodingException {
		// Creates or truncates the file and writes it in the workspace default encoding.
		try (PrintWriter output = new PrintWriter(out, ResourcesPlugin.getEncoding())) {
			output.print(string);
		}
		Logger.logInfo("Converted " + getSourceLabel() + " to : " + out);
	}
}
