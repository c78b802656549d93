package com.zenbenex.eulumdat.tools.validator;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/**
 * Utility class for marker-related methods.
 */
public final class EulumdatMarkerUtils {

	/**
	 * Add a marker with specified message to specified file at given line no.
	 *
	 * @param file
	 * @param message
	 * @param lineNumber
	 * @param charStart
	 * @param charEnd
	 * @param severity
	 * @param check
	 * @param expected
	 *            see
	 *            {@link com.zenbenex.eulumdat.tools.validator.checker.ProblemReporter#report(String, int, int, int, int, String, Object)}
	 */
	public static void addMarker(IFile file, String message, int lineNumber,
			int charStart, int charEnd, int severity, String check,
			Object expected) {
		// Failures are logged and not rethrown, so one bad marker does not stop validation.
		try {
			IMarker marker = file
					.createMarker(EulumdatValidatorActivator.PLUGIN_ID + ".eulumdatProblem"); //$NON-NLS-1$
			Map<String, Object> attributes = new HashMap<>();
			attributes.put(IMarker.MESSAGE, message);
			attributes.put(IMarker.SEVERITY, severity);
			attributes.put("check", check); //$NON-NLS-1$
			// A negative position means unknown, and that attribute is left off the marker.
			if (lineNumber >= 0)
				attributes.put(IMarker.LINE_NUMBER, lineNumber);
			if (charStart >= 0)
				attributes.put(IMarker.CHAR_START, charStart);
			if (charEnd >= 0)
				attributes.put(IMarker.CHAR_END, charEnd);
			// Entries from a Map are added after the standard keys, so they can replace message,
			// severity or check.
			if (expected != null) {
				// Marker attribute values must be String, Integer or Boolean. Any other object is
				// stored as its toString().
				if (expected instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, ?> exp = (Map<String, ?>) expected;
					attributes.putAll(exp);
				} else if (expected instanceof String
						|| expected instanceof Boolean
						|| expected instanceof Integer)
					attributes.put("expected", //$NON-NLS-1$
							expected);
				else
					attributes.put("expected", //$NON-NLS-1$
							expected.toString());
			}
			marker.setAttributes(attributes);
		} catch (CoreException e) {
			Logger.logError("Problem creating marker in " + file.getName(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Add a marker with specified message to specified file at given line no.
	 *
	 * @param file
	 * @param message
	 * @param lineNumber
	 * @param severity
	 * @param check
	 * @param expected
	 *            see
	 *            {@link com.zenbenex.eulumdat.tools.validator.checker.ProblemReporter#report(String, int, int, int, int, String, Object)}
	 */
	public static void addMarker(IFile file, String message, int lineNumber,
			int severity, String check, Object expected) {
		try {
			IMarker marker = file
					.createMarker(EulumdatValidatorActivator.PLUGIN_ID + ".eulumdatProblem"); //$NON-NLS-1$
			Map<String, Object> attributes = new HashMap<>();
			// intern() lets equal texts on many markers share one string. A null message or check
			// throws NullPointerException here.
			attributes.put(IMarker.MESSAGE, message.intern());
			attributes.put(IMarker.SEVERITY, severity);
			attributes.put("check", check.intern()); //$NON-NLS-1$
			// Unlike the other overload, this one always sets a line. Only -1 becomes line 1, and
			// other negative values are stored unchanged.
			int line = lineNumber == -1 ? 1 : lineNumber;
			attributes.put(IMarker.LINE_NUMBER, line);
			if (expected != null) {
				if (expected instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, ?> exp = (Map<String, ?>) expected;
					attributes.putAll(exp);
				} else if (expected instanceof String)
					attributes.put("expected", //$NON-NLS-1$
							((String) expected).intern());
				else if (expected instanceof Boolean
						|| expected instanceof Integer)
					attributes.put("expected", //$NON-NLS-1$
							expected);
				else
					attributes.put("expected", //$NON-NLS-1$
							expected.toString());
			}
			marker.setAttributes(attributes);
		} catch (CoreException e) {
			EulumdatValidatorLogger.logError(
					"Problem creating marker in " + file.getName(), e); //$NON-NLS-1$
		}
	}

	// prevent instantiation
	private EulumdatMarkerUtils() {
		// empty constructor
	}
}
