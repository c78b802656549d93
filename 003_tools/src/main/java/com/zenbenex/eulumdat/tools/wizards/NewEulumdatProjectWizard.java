/*
 * Creates a new workspace project from the standard project page and then prepares it: it toggles
 * the project nature, creates "eulumdat" and "ies" folders, and calls the lamp-converter creation.
 * createNewProject runs an undoable CreateProjectOperation through the workbench operation history
 * inside the wizard container. It caches the handle in newProject, so repeated calls return the
 * same project. performFinish relies on addPages having created mainPage first. A failure to
 * create the project is shown to the user and stops finish; later failures are only logged.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.handler.AddRemoveNatureHandler;
import com.zenbenex.eulumdat.tools.handler.CreateConverterLampsHandler;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.ide.undo.CreateProjectOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;
import org.eclipse.ui.internal.ide.StatusUtil;
import org.eclipse.ui.internal.wizards.newresource.ResourceMessages;
import org.eclipse.ui.statushandlers.IStatusAdapterConstants;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;

public class NewEulumdatProjectWizard extends Wizard implements INewWizard {

	private static final String PROJECTPAGE = "new project page"; //$NON-NLS-1$

	private WizardNewProjectCreationPage mainPage;

	/**
	 * Set only after the create operation finishes without error, so it stays null after a failed
	 * or cancelled attempt; getNewProject returns the same value.
	 */
	private IProject newProject;

	private IProject createNewProject() {
		// Returning the cached project means a second Finish press never tries to create the
		// project again.
		if (newProject != null) {
			return newProject;
		}

		final IProject newProjectHandle = mainPage.getProjectHandle();
		URI location = null;

		// When left null, the location URI on the description makes the project use the default
		// workspace location.
		if (!mainPage.useDefaults()) {
			location = mainPage.getLocationURI();
		}
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProjectDescription description = workspace
				.newProjectDescription(newProjectHandle.getName());
		description.setLocationURI(location);

		// Runs the creation as an undoable operation; getUIInfoAdapter(getShell()) gives it a
		// shell for any prompts. An ExecutionException is wrapped so that it leaves run as an
		// InvocationTargetException, which is unpacked below.
		final IRunnableWithProgress op = monitor -> {
			CreateProjectOperation operation = new CreateProjectOperation(
					description, ResourceMessages.NewProject_windowTitle);
			try {
				PlatformUI
						.getWorkbench()
						.getOperationSupport()
						.getOperationHistory()
						.execute(operation, monitor,
								WorkspaceUndoUtil.getUIInfoAdapter(getShell()));
			} catch (final ExecutionException e) {
				throw new InvocationTargetException(e);
			}
		};

		try {
			// fork=true runs the operation off the UI thread and cancelable=true shows a cancel
			// button; a cancel arrives as InterruptedException.
			getContainer().run(true, true, op);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag; returning null makes performFinish return false, which
			// keeps the wizard open.
			Thread.currentThread().interrupt();
			return null;
		} catch (final InvocationTargetException e) {
			final Throwable t = e.getTargetException();

			// A CoreException wrapped in ExecutionException is shown in a blocking dialog. A name
			// clash that differs only in case becomes a warning naming the project, while other
			// core errors keep the severity of the cause.
			if (t instanceof ExecutionException
					&& t.getCause() instanceof CoreException) {
				final CoreException cause = (CoreException) t.getCause();
				final StatusAdapter status;
				if (cause.getStatus().getCode() == IResourceStatus.CASE_VARIANT_EXISTS) {
					status = new StatusAdapter(
							StatusUtil.newStatus(
									IStatus.WARNING,
									NLS.bind(
											ResourceMessages.NewProject_caseVariantExistsError,
											newProjectHandle.getName()), cause));
				} else {
					status = new StatusAdapter(StatusUtil.newStatus(cause
							.getStatus().getSeverity(),
							ResourceMessages.NewProject_errorMessage, cause));
				}
				status.setProperty(IStatusAdapterConstants.TITLE_PROPERTY,
						ResourceMessages.NewProject_errorMessage);
				StatusManager.getManager().handle(status,
						StatusManager.BLOCK);
			} else {
				// Any other failure is both logged and shown, with the status tagged with the IDE
				// plug-in id.
				final StatusAdapter status = new StatusAdapter(new Status(
						IStatus.WARNING, "org.eclipse.ui.ide", 0, //$NON-NLS-1$
						NLS.bind(ResourceMessages.NewProject_internalError,
								t.getMessage()), t));
				status.setProperty(IStatusAdapterConstants.TITLE_PROPERTY,
						ResourceMessages.NewProject_errorMessage);
				StatusManager.getManager().handle(status,
						StatusManager.LOG | StatusManager.BLOCK);
			}
			return null;
		}
		newProject = newProjectHandle;

		return newProject;
	}

	public IProject getNewProject() {
		return newProject;
	}

	@Override
	public boolean performFinish() {
		final IProject p = createNewProject();
		if (p == null) {
			return false;
		}
		try {
			// If this fails, finish stops and returns false, but the project already created is
			// left in the workspace.
			AddRemoveNatureHandler.toggleNature(p);
		} catch (final CoreException e1) {
			Logger.logError("Could not set Eulumdat Nature", e1);
			return false;
		}
		// Each folder has its own try, so failing to create one does not stop the other; errors
		// are only logged. create(true, true, ...) forces the create and makes the folder local.
		final IRunnableWithProgress op = monitor -> {
			final IFolder eulumdat = p
					.getFolder("eulumdat"); //$NON-NLS-1$
			try {
				eulumdat.create(true, true, monitor);
			} catch (final CoreException e) {
				Logger.logError(
						"Could not create folder '" + eulumdat.getName() + "'", e);
			}
			final IFolder ies = p.getFolder("ies"); //$NON-NLS-1$
			try {
				ies.create(true, true, monitor);
			} catch (final CoreException e) {
				Logger.logError(
						"Could not create folder '" + ies.getName() + "'", e);
			}
		};

		try {
			// Runs forked but not cancelable; folder failures never fail finish.
			getContainer().run(true, false, op);
		} catch (final InvocationTargetException e) {
			Logger.logError("Could not create folder 'eulumdat'", e);
		} catch (final InterruptedException e) {
			Logger.logError("Operation cancelled", e);
			Thread.currentThread().interrupt();
		}
		// try-with-resources closes whatever stream the call returns; an IO or core failure is
		// logged and does not change the result.
		try (InputStream ips = CreateConverterLampsHandler.createConverter(p);) {
			// the converter is created by the call; the returned stream is only closed
		} catch (IOException | CoreException e) {
			Logger.logError("Could not create lamp converter", e);
		}

		// Returns true even if folder or converter creation failed, since those errors were only
		// logged.
		return true;
	}

	@Override
	public void init(final IWorkbench workbench,
			final IStructuredSelection selection) {
		// nothing to do
	}

	@Override
	public void addPages() {
		// performFinish reads this page, so it must exist before finish; the wizard framework
		// calls addPages before the pages are shown.
		mainPage = new WizardNewProjectCreationPage(PROJECTPAGE);
		mainPage.setTitle("Create an Eulumdat Tools Project");
		mainPage.setDescription("Create an Eulumdat Tools Project in workspace or external location.");
		addPage(mainPage);

	}

}
