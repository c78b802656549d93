/*
 * Resolves a marker by opening the project's 'converter.lamps' file in the converter editor and
 * then passing the marker to a subclass. run takes the marker's resource, stops silently if it is
 * not a file, and fills the file, project, lamp verifier and page fields. The createWhenRequired
 * hook runs before the converter file is looked up, so a subclass can create it first. If the
 * editor fails to open, the error is logged and fixTheProblem is skipped, so subclasses can rely
 * on project, manager and conversionEditor being set when it runs.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.lamps.ILampVerifier;
import com.zenbenex.eulumdat.tools.lamps.LampManagerPool;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.SWTResourceManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Base class for all fixers that require UNKNOWN LampTypes (present in the .lamp file of the project) to be converted to something that is  known and recognized and legal
 * 
 * 
 */
public abstract class AbstractConversionProblemFixer extends AbstractToolsProblemFixer {

	/**
	 * Path is resolved inside the "com.zenbenex.eulumdat.tools" bundle.
	 */
	private static final String CONVERSIONICONFILE = "icons/converter.png";

	/**
	 * Set by run for each marker and read by subclasses in fixTheProblem; a later marker
	 * overwrites them.
	 */
	protected IProject project;
	protected ILampVerifier manager;

	protected IEditorPart conversionEditor;
	protected IFile conversionFile;

	@Override
	public Image getImage() {
		return SWTResourceManager.getBundleImage(Platform.getBundle("com.zenbenex.eulumdat.tools"), CONVERSIONICONFILE);
	}

	@Override
	public void run(IMarker marker) {

		{
			IResource resource = marker.getResource();
			if (!(resource instanceof IFile)) {
				return;
			}

			this.file = (IFile) resource;
			this.project = file.getProject();
			this.manager = LampManagerPool.getManager(project);
			this.page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		}

		// Must come before the file lookup and editor opening, which expect the file to exist.
		createWhenRequired();

		this.conversionFile = project.getFile(new Path("/converter.lamps"));

		try {
			// The explicit editor id opens the converter editor rather than the file's default
			// editor, and true activates it.
			conversionEditor = IDE.openEditor(this.page, conversionFile, "com.zenbenex.eulumdat.tools.ConverterEditor", true);
		} catch (PartInitException e) {
			EulumdatValidatorLogger.logError(e);
			return;
		}

		fixTheProblem(marker);

		return;

	}

	protected void createWhenRequired() {
		// Default none
	}

	protected abstract void fixTheProblem(IMarker marker);

}
