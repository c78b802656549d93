/*
 * Quick fix that writes a marker's "expected" manufacturer name into the file through
 * RenameManufacturerVisitor. The constructor keeps the original marker's expected text for the
 * label and logs when that text, compiled as a regex, matches itself in full. Another marker
 * qualifies when both its checker id and its message equal the original's.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.RenameManufacturerVisitor;

import java.util.regex.Pattern;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ReplaceManufacturerName extends AbstractEulumdatBackgroundProblemFixer {

    private final IMarker originalMarker;
    private final String pattern;

    public ReplaceManufacturerName(IMarker marker) {
        originalMarker = marker;
        pattern = marker.getAttribute("expected", "");

        // Text that is not valid regex syntax makes the constructor throw PatternSyntaxException.
        // An empty expected value matches itself and is logged.
        Boolean isPlainString = Pattern.compile(pattern).matcher(pattern).matches();
        if (isPlainString) {
            EulumdatValidatorLogger.logInfo("Detected plain string '" + pattern + "'");
        }
    }

    protected void fixTheProblem(IMarker m, IProgressMonitor monitor) {
        try {
            // Uses the expected value of the marker being fixed, which can differ from the label's
            // text when other markers qualify.
            String brand = (String) m.getAttribute("expected");
            m.getResource().accept(new RenameManufacturerVisitor(brand, monitor));
        } catch (CoreException e) {
            EulumdatValidatorLogger.logError(e);
        }
    }

    @Override
    public String getLabel() {
        return "Replace manufacturer (line 1) with : '" + pattern + "'";
    }

    @Override
    protected boolean isValidOther(IMarker markerToCheck) {
        if (markerToCheck.equals(originalMarker)) {
            return false;
        }

        try {
            // A failed attribute read returns false.
            boolean valid = getCheckerName(originalMarker).equals(getCheckerName(markerToCheck)) &&
                    originalMarker.getAttribute(IMarker.MESSAGE).equals(markerToCheck.getAttribute(IMarker.MESSAGE));
            return valid;
        } catch (CoreException e) {
            return false;
        }
    }

}
