/*
 * Runs an export wizard that turns the selected Eulumdat workspace files into E100lux tables. init
 * expands the workbench selection into files, and addPages shows a destination page followed by a
 * reflectance page. performFinish saves both pages' settings to an XML file in the plug-in state
 * location, captures the chosen columns, destination and files, and runs doFinish as a background
 * operation. Settings are loaded once, in the constructor, and both pages share them through the
 * wizard's dialog settings.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.e100lux.E100luxTool;
import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.exceptions.ParserException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class E100LuxWizard extends Wizard implements IExportWizard {

	private static final String SETTINGS = "e100lux.xml";
	private EulumdatToolExportPage reflectancePage;
	private IStructuredSelection initialSelection;
	private AbstractDestinationPage destinationPage;
	private List<IFile> selected;
	private String destination;
	private int[] columns;
	private String settingsFilename;

	public E100LuxWizard() {
		super();
		// Required so that getContainer().run in performFinish can report progress.
		setNeedsProgressMonitor(true);
		loadOrCreateDialogSettings();
	}

	@Override
	public void addPages() {
		destinationPage = new ExportDestinationPage("E100Lux Export Destination", initialSelection);
		destinationPage.setSelection(selected);
		addPage(destinationPage);

		reflectancePage = new ReflectancePage("Reflectance");
		addPage(reflectancePage);
	}

	/**
	 * Processes each file in turn with a single E100luxTool that writes to destination. A parse or
	 * I/O error on one file is only logged, so the remaining files still run. A CoreException from
	 * the workspace refresh ends the whole run. For 3 files the task gets 3 units, and each loop
	 * pass adds one.
	 */
	private void doFinish(IProgressMonitor monitor) throws CoreException {
		int todo = selected.size();
		monitor.beginTask("Processing " + todo + " files...", todo);

		Utils.createIfNotExists(destination);
		E100luxTool tool = new E100luxTool(columns, destination);

		for (IFile f : selected) {
			try {
				File file = f.getLocation().toFile();
				tool.process(tool.alloc(file), file);
			} catch (ParserException | IOException e) {
				Logger.logError("Error converting to E100lux table from " + f.getName(), e);
			} finally {
				// Runs even after a failed conversion, so whatever tool.getOutput() names is
				// refreshed. getFileForLocation gives null for a path outside the workspace, and
				// then the refresh is skipped.
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IPath location = Path.fromOSString(tool.getOutput());
				IFile file = workspace.getRoot().getFileForLocation(location);
				if (file != null) {
					monitor.setTaskName("Creating : " + tool.getShortOutput());
					file.refreshLocal(IResource.DEPTH_ZERO, null);
				}
			}
			monitor.worked(1);
		}

		monitor.done();
	}

	@Override
	public void init(IWorkbench wbench, IStructuredSelection selection) {
		this.initialSelection = selection;
		try {
			// Keeps what Utils.expandSelection returns for the Eulumdat filter. On a CoreException
			// only a log entry is made.
			this.selected = Utils.expandSelection(selection.toList(), Utils.EULUMDAT);
		} catch (CoreException e) {
			Logger.logError("Failed to initialize from selection", e);
		}
	}

	private void loadOrCreateDialogSettings() {
		IPath path = EulumdatToolsActivator.getDefault().getStateLocation();
		// The settings file lives in the plug-in's state location under the name in SETTINGS.
		settingsFilename = path.append(SETTINGS).toOSString();
		IDialogSettings settings = new DialogSettings("E100lux");
		try {
			// A load error is only logged and the empty settings are still installed. The
			// reflectance page then finds no section and applies its defaults.
			settings.load(settingsFilename);
		} catch (IOException e) {
			Logger.logError("Failed to restore E100lux wizard settings", e);
		}
		setDialogSettings(settings);
	}

	@Override
	public boolean performFinish() {
		// Pages write their widget states into the shared settings before the file is saved.
		destinationPage.saveWidgetValues();
		reflectancePage.saveWidgetValues();
		try {
			getDialogSettings().save(settingsFilename);
		} catch (IOException e) {
			Logger.logError("Failed to store E100lux wizard settings", e);
		}
		// Values are read here on the UI thread and kept in fields, because doFinish runs forked
		// and must not touch widgets.
		columns = reflectancePage.getButtons();
		destination = destinationPage.getDestination();
		selected = destinationPage.getSelection();

		IRunnableWithProgress op = monitor -> {
			try {
				doFinish(monitor);
			} catch (CoreException e1) {
				throw new InvocationTargetException(e1);
			} finally {
				monitor.done();
			}
		};

		try {
			// The operation is forked and cannot be cancelled. A CoreException from doFinish
			// arrives wrapped and is shown in an error dialog. Returning false keeps the wizard
			// open.
			getContainer().run(true, false, op);
			return true;
		} catch(InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
			return false;
		} catch(InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}
	}
}
