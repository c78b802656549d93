package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.markers.WorkbenchMarkerResolution;

/**
 * Base class for all Marker Resolution fixers
 * 
 * 
 */
public abstract class AbstractToolsProblemFixer extends WorkbenchMarkerResolution implements IMarkerResolution2 {
	/**
	 * The catch all attribute that should not be found
	 */
	public static final String DEFAULT_VALUE = "ATTRIBUTE NOT FOUND_ATTR";

	/**
	 * Marker line number, set before fixTheProblem; 0 when the marker has none.
	 */
	protected int line;
	protected IFile file;

	protected IWorkbenchPage page;
	protected Eulumdat2 eulumdat;

	/**
	 * Return a copy of the supplied String surrounded by double quotes
	 * 
	 * @param str
	 * @return a copy of the String surrounded by double quotes
	 */
	protected static String doubleQuote(String str) {
		// Unquotes first so the quotes are never doubled: "\"a \"" gives "\"a\"".
		return "\"" + unquote(str) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Get the checker message from the marker
	 *
	 * @param marker
	 *            to get the `message` attribute from
	 * @return the `message` attribute of the given marker
	 */
	public static String getCheckerMessage(IMarker marker) {
		return marker.getAttribute(IMarker.MESSAGE, "");
	}

	/**
	 * Get the checker name from the marker
	 *
	 * @param marker
	 *            to get the marker attribute from
	 * @return the `check` marker attribute of the given marker
	 */
	public static String getCheckerName(IMarker marker) {
		return marker.getAttribute("check", "");
	}

	/**
	 * Get the line number associated with the marker
	 * 
	 * @param marker
	 *            to get the marker attribute from
	 * @return the `lineNumber` marker attribute of the given marker
	 */
	protected static int getLine(IMarker marker) {
		// Returns 0 when the marker has no line number.
		return marker.getAttribute(IMarker.LINE_NUMBER, 0);
	}

	/**
	 * Check if the supplied string is quoted with double quotes
	 * 
	 * @param str
	 *            that may in the form "string"
	 * @return true if it is in the form "string"
	 */
	protected static boolean isQuoted(String str) {
		if (str.startsWith("\"") && str.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}

	/**
	 * Return the proper (short) file name for the supplied file
	 * 
	 * @param file
	 * @return the proper name for the file
	 */
	protected static String properName(IFile file) {
		// Returns the text before the first dot, so "lamp.v2.ldt" gives "lamp". The name must
		// contain a dot.
		return file.getName().substring(0, file.getName().indexOf('.'));
	}

	/**
	 * Return a copy of the supplied String surrounded by single quotes
	 * 
	 * @param str
	 * @return a copy of the String surrounded by single quotes
	 */
	protected static String singleQuote(String str) {
		return "'" + unquote(str) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Return a copy of the supplied string truncated to the supplied length. If the string is less than the supplied length nothing is done
	 * 
	 * @param str
	 * @param maxlen
	 * @return a truncated string
	 */
	protected static String truncate(String str, int maxlen) {
		// "abcdef" with maxlen 3 gives "abc"; a shorter string is returned unchanged.
		if (str.length() > maxlen) {
			return str.substring(0, maxlen);
		}
		return str;
	}

	/**
	 * Return a non-quoted version of the supplied string (which may already be quoted or not)
	 * 
	 * @param str
	 *            that may in the form "string" or "string or string
	 * @return string in the last form
	 */
	protected static String unquote(String str) {
		// Always trims the result. "\" a \"" gives "a", and "\"abc" (opening quote only) gives
		// "abc".
		if (isQuoted(str)) {
			return str.substring(1, str.length() - 1).trim();
		} else if (str.startsWith("\"")) { //$NON-NLS-1$
			return str.substring(1, str.length()).trim();
		}
		return str.trim();
	}

	/**
	 * The default isValidOther rejects everything, so only subclasses that override it offer
	 * multi-marker fixes. The licence is checked only once five markers have been collected.
	 */
	public IMarker[] findOtherMarkers(IMarker[] markers) {
		List<IMarker> others = new ArrayList<>();

		for (IMarker markerToCheck : markers) {

			if (isValidOther(markerToCheck)) {
				others.add(markerToCheck);
			}

			// Without a full licence at most 5 markers are fixed together
			if ((others.size() == 5) && !RegistrationController.isValidFullLicense(true)) {
				break;
			}
		}

		return others.toArray(new IMarker[] {});
	}

	/**
	 * For now limit fixes to files that are open in an editor
	 * 
	 * @param resource
	 * @return true if the resource is open in an editor of some sort
	 */
	protected boolean isOpenInEditor(IResource resource) {
		// Side effect: overwrites this.file and this.page with the resource being checked.
		if (!(resource instanceof IFile)) {
			return false;
		}

		this.file = (IFile) resource;
		IEditorInput other = new FileEditorInput(file);
		this.page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (this.page.findEditor(other) != null) {
			return true;
		}
		return false;
	}

	protected boolean isValidOther(IMarker markerToCheck) {
		return false;
	}

	/**
	 * Fixes the markers one at a time in the given order, showing each marker's message as the
	 * subtask.
	 */
	@Override
	public void run(IMarker[] markers, IProgressMonitor monitor) {
		monitor.beginTask("Fixing ", markers.length);
		for (IMarker m : markers) {
			String message = getCheckerMessage(m);
			monitor.subTask(message);
			run(m);

			monitor.worked(1);
		}

		monitor.done();
	}
}
