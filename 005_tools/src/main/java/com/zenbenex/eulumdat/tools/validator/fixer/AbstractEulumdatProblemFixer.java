/*
 * Fixes one marker by opening its file in the default editor and, only when that is an
 * EulumdatEditor, letting the subclass change the editor's data model. The model and the marker
 * line are stored in the inherited fields before fixTheProblem runs. The editor is then told which
 * line changed and moved to the marker. Any other editor type leaves the data untouched.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.SWTResourceManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Base class for all Marker Fixers which alter the Eulumdat data file and require the data file to be open in an editor
 * 
 * 
 */
public abstract class AbstractEulumdatProblemFixer extends AbstractToolsProblemFixer {
	private static final String EULUMDATICONFILE = "icons/eulumdat.png";

	protected static final String START_OF_VALUE = ":";

	protected IEditorPart part;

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
		// Captured first; it is null when not on the UI thread, which disables the event dispatch
		// at the end.
		Display display = Display.getCurrent();

		{
			IResource resource = marker.getResource();
			if (!(resource instanceof IFile)) {
				return;
			}

			this.file = (IFile) resource;
			this.page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		}

		try {
			// Uses the file's default editor; true activates it.
			part = IDE.openEditor(this.page, file, true);
		} catch (PartInitException e) {
			EulumdatValidatorLogger.logError(e);
			return;
		}

		if (part instanceof EulumdatEditor) {
			this.eulumdat = ((EulumdatEditor) part).getEulumdat();
			// getLine yields 0 when the marker has no line number attribute.
			line = getLine(marker);
			fixTheProblem(marker);
			((EulumdatEditor) part).eulumdatChanged(getLine(marker));
			((EulumdatEditor) part).gotoMarker(marker);
		}
		// Dispatches at most one pending UI event so the editor can repaint after the change.
		if (display != null && display.readAndDispatch()) {
			display.update();
		}
	}

	protected abstract void fixTheProblem(IMarker marker);

}
