/*
 * Quick fix that writes a calculated value into one DFF entry. It reads the value from the
 * marker's "expected" attribute and the entry position from its "index" attribute, then hands both
 * to ReplaceDFFVisitor. Other markers from the same values check also qualify, but only when their
 * resource is accessible, and only on the original's file unless fullVersion is set.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.ReplaceDFFVisitor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ReplaceDFF extends AbstractEulumdatBackgroundProblemFixer {

    private final IMarker originalMarker;

    public ReplaceDFF(IMarker marker) {
        originalMarker = marker;
    }

    /**
     * Delegates with a NullProgressMonitor for callers that have no monitor, so progress is not
     * reported.
     */
    @Deprecated
    protected void fixTheProblem(IMarker marker) {
        fixTheProblem(marker, new NullProgressMonitor());
    }

    @Override
    protected void fixTheProblem(IMarker marker, IProgressMonitor monitor) {
        try {

            // A missing attribute falls back to text that is not a number, so parsing throws
            // NumberFormatException. That exception is caught together with CoreException and
            // logged, and the visitor never runs.
            double dff = Double.parseDouble(marker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR"));
            int index = Integer.parseInt(marker.getAttribute("index", "ATTRIBUTE NOT FOUND_ATTR"));
            marker.getResource().accept(new ReplaceDFFVisitor(dff, index, monitor));

        }
        catch (NumberFormatException | CoreException e) {
            EulumdatValidatorLogger.logError(e);
        }
    }

    @Override
    public String getLabel() {
        // Nothing here catches a parse failure, so a marker without numeric "expected" and "index"
        // makes getLabel throw NumberFormatException. With expected "12.5" and index "3", the
        // label reads "Replace DFF[3] with calculated value : 12.5 ( and similar)".
        double dff = Double.parseDouble(originalMarker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR"));
        int index = Integer.parseInt(originalMarker.getAttribute("index", "ATTRIBUTE NOT FOUND_ATTR"));

        return "Replace DFF[" + index + "] with calculated value : " + dff + " ( and similar)";
    }

    @Override
    public boolean isValidOther(IMarker markerToCheck) {
        if (markerToCheck.equals(originalMarker)) {
            return false;
        }
        // When fullVersion is false, only markers on the original's resource qualify. Any
        // qualifying marker must also be accessible and carry the values checker id. Messages are
        // not compared, so any DFF index matches.
        if (!fullVersion && !markerToCheck.getResource().equals(originalMarker.getResource())) {
            return false;
        }
        if (!markerToCheck.getResource().isAccessible()) {
            return false;
        }

        String checkerName = "com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.values";
        if (!checkerName.equals(getCheckerName(markerToCheck))) {
            return false;
        }

        return true;
    }
}
