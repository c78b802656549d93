/*
 * Quick fix that writes a calculated light output ratio, parsed from the marker's "expected"
 * attribute, into the file through ReplaceLORVisitor. Other markers from the lor check also
 * qualify when their resource is accessible. Unless fullVersion is set, they must also be on the
 * same file as the original.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.ReplaceLORVisitor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ReplaceLOR extends AbstractEulumdatBackgroundProblemFixer {

    private final IMarker originalMarker;

    public ReplaceLOR(IMarker marker) {
        originalMarker = marker;
    }

    /**
     * Delegates with a NullProgressMonitor, so callers without a monitor get no progress
     * reporting.
     */
    @Deprecated
    protected void fixTheProblem(IMarker marker) {
        fixTheProblem(marker, new NullProgressMonitor());
    }

    @Override
    protected void fixTheProblem(IMarker marker, IProgressMonitor monitor) {
        try {

            // The fallback text cannot be parsed, so a missing attribute ends in a logged
            // NumberFormatException and leaves the file untouched.
            double expectedLor = Double.parseDouble(marker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR"));
            marker.getResource().accept(new ReplaceLORVisitor(expectedLor, monitor));

        }
        catch (NumberFormatException | CoreException e) {
            EulumdatValidatorLogger.logError(e);
        }
    }

    @Override
    public String getLabel() {
        // The raw attribute text is shown without parsing. A missing value therefore shows the
        // fallback text instead of throwing, and "0.85" appears exactly as "0.85".
        String lor = originalMarker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR");

        return "Replace LOR with calculated value : " + lor;
    }

    @Override
    protected boolean isValidOther(IMarker markerToCheck) {
        if (markerToCheck.equals(originalMarker)) {
            return false;
        }
        // Markers elsewhere are only accepted when fullVersion is true. Message text is not
        // compared, only the checker id.
        if (!fullVersion && !markerToCheck.getResource().equals(originalMarker.getResource())) {
            return false;
        }
        if (!markerToCheck.getResource().isAccessible()) {
            return false;
        }

        String checkerName = "com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.lor";
        if (!checkerName.equals(getCheckerName(markerToCheck))) {
            return false;
        }

        return true;
    }
}
