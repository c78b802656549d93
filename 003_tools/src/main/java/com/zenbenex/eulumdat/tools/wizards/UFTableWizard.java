/*
 * Export wizard that writes UF tables for the EULUMDAT files in the selection. init expands the
 * selection and addPages hands it to the destination page. performFinish reads the destination,
 * the files and the reflectance choices from the pages, then runs doFinish in a forked,
 * non-cancelable container operation. doFinish creates the destination if needed, passes each file
 * through one UFTableTool and refreshes the output in the workspace. Dialog settings come from the
 * plug-in activator so the pages can save their values.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.uftable.UFTableTool;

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
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class UFTableWizard extends Wizard implements
		IExportWizard {

	private EulumdatToolExportPage reflectancePage;

	/**
	 * Stored by init for the destination page, so init must run before addPages.
	 */
	private IStructuredSelection initialSelection;

	private AbstractDestinationPage destinationPage;

	/**
	 * Set by init from the expanded selection, then replaced in performFinish by the list chosen
	 * on the destination page.
	 */
	private List<IFile> selected;

	private String destination;

	/**
	 * Taken from the reflectance page's getButtons and passed to UFTableTool as its columns.
	 */
	private int[] columns;

	public UFTableWizard() {
		super();
		setNeedsProgressMonitor(true);
		loadOrCreateDialogSettings();
	}

	@Override
	public void addPages() {
		destinationPage = new ExportDestinationPage("UF Table Export Destination", initialSelection); //$NON-NLS-1$
		destinationPage.setSelection(selected);
		addPage(destinationPage);
		reflectancePage = new ReflectancePage("Reflectance"); //$NON-NLS-1$
		addPage(reflectancePage);
	}

	private void doFinish(final IProgressMonitor monitor)
			throws CoreException {
		// One work unit per file; for example, three files give a total of 3 and three worked(1)
		// ticks.
		final int todo = selected.size();

		monitor.beginTask("Processing " + todo + " files...", todo); //$NON-NLS-1$

		Utils.createIfNotExists(destination);
		final UFTableTool tool = new UFTableTool(columns, destination);
		for (final IFile f : selected) {
			try {
				final File file = f.getLocation().toFile();
				tool.process(tool.alloc(file), file);
			} catch (final ParserException | IOException e) {
				Logger.logError("Error converting to UF table from "+f.getName(), e); //$NON-NLS-1$
			} finally {
				final IWorkspace workspace = ResourcesPlugin.getWorkspace();
				final IPath location = Path.fromOSString(tool.getOutput());
				final IFile file = workspace.getRoot().getFileForLocation(location);
				if (file != null) {
					monitor.setTaskName("Creating : " + tool.getShortOutput()); //$NON-NLS-1$
					file.refreshLocal(IResource.DEPTH_ZERO, null);
				}
			}
			monitor.worked(1);
		}
		monitor.done();
	}

	@Override
	public void init(final IWorkbench wbench,
			final IStructuredSelection selection) {
		initialSelection = selection;
		// If expansion throws, selected stays null, and addPages passes that null to the
		// destination page.
		try {
			selected = Utils.expandSelection(
					selection.toList(), Utils.EULUMDAT);
		} catch (final CoreException e) {
			Logger.logError("Failed to initialize from selection", e); //$NON-NLS-1$
		}
	}

	private void loadOrCreateDialogSettings() {
		final IDialogSettings master = EulumdatToolsActivator.getDefault()
				.getDialogSettings();
		setDialogSettings(master);
	}

	@Override
	public boolean performFinish() {
		// Widget values are saved before they are read, so the next time the wizard opens it
		// restores these choices.
		destinationPage.saveWidgetValues();
		reflectancePage.saveWidgetValues();
		columns = reflectancePage.getButtons();
		destination = destinationPage.getDestination();
		selected = destinationPage.getSelection();
		final IRunnableWithProgress op = monitor -> {
			try {
				doFinish(monitor);
			} catch (final CoreException e) {
				// The CoreException is wrapped so that it reaches the catch below, which shows its
				// message in an error dialog.
				throw new InvocationTargetException(e);
			} finally {
				// doFinish already calls done on success; this also covers the path where it
				// throws.
				monitor.done();
			}
		};
		try {
			getContainer().run(true, false, op);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} catch (final InvocationTargetException e) {
			final Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage()); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
