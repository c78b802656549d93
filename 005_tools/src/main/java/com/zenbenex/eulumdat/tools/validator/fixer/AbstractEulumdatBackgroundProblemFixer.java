/*
 * Fixes markers without opening an editor. A single marker is fixed with a NullProgressMonitor. A
 * batch runs inside one workspace operation, fixing each marker in turn and reporting one unit of
 * work per marker. Subclasses supply fixTheProblem, which receives the monitor so it can report
 * its own progress.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.preferences.RegistrationController;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.SWTResourceManager;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Base class for all Marker Fixers which alter the Eulumdat data file and do not require the data file to be open in an editor
 * 
 * 
 */
public abstract class AbstractEulumdatBackgroundProblemFixer extends AbstractToolsProblemFixer {
	private static final String EULUMDATICONFILE = "icons/eulumdat.png";

	protected static final String START_OF_VALUE = ":";

	/**
	 * Evaluated once per fixer instance at construction, so a licence change takes effect only for
	 * fixers created later.
	 */
	protected final boolean fullVersion = RegistrationController.isValidFullLicense(false);

	@Override
	public String getDescription() {
		return getLabel();
	}

	@Override
	public Image getImage() {
		return SWTResourceManager.getBundleImage(Platform.getBundle("com.zenbenex.eulumdat.tools"), EULUMDATICONFILE);
	}

	@Override
	public void run(IMarker marker) {
		fixTheProblem(marker, new NullProgressMonitor());
	}

	@Override
	public void run(final IMarker[] markers, final IProgressMonitor monitor) {
		try {
			// Running inside the workspace operation batches the resource changes of all markers
			// until the runnable ends.
			ResourcesPlugin.getWorkspace().run(progress -> {

				progress.beginTask("Fixing", markers.length); //$NON-NLS-1$

				for (IMarker m : markers) {

					fixTheProblem(m, progress);

					// getCurrent is null off the UI thread, so events are only dispatched when
					// running on it; one pending event per marker keeps the UI responsive.
					Display display = Display.getCurrent();
					if (display != null && display.readAndDispatch()) {
						display.update();
					}

					progress.worked(1);
				}

				progress.done();
			}, monitor);
		} catch (CoreException e) {
			// Failures of the workspace operation are logged, not rethrown.
			EulumdatValidatorLogger.logError("Problem applying Quick Fixes", e);
		}
	}

	protected abstract void fixTheProblem(IMarker marker, IProgressMonitor monitor);

}
