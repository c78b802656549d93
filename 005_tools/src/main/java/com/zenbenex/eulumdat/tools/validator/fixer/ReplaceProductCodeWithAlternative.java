/*
 * Quick fix that replaces the product code with another field of the file, the choice being fixed
 * at construction. ReplaceProductCodeVisitor performs the rewrite, and the marker's own attributes
 * are not read during the fix. Another marker qualifies when its checker id and message both equal
 * the original's.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.ReplaceProductCodeVisitor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ReplaceProductCodeWithAlternative extends AbstractEulumdatBackgroundProblemFixer {
    
    private final IMarker originalMarker;
    /**
     * Selects which field supplies the new product code. The generator builds one fixer per
     * choice, Filename and Productname, and the label shows this value's string form.
     */
    private final ReplaceProductCodeVisitor.ReplaceWith alternative;

    public ReplaceProductCodeWithAlternative(IMarker marker, ReplaceProductCodeVisitor.ReplaceWith alternative) {
        originalMarker = marker;
        this.alternative = alternative;
    }
    
    protected void fixTheProblem(IMarker m, IProgressMonitor monitor) {
        try {
            // Only the marker's resource and the stored alternative are passed on. Any
            // CoreException is logged, not rethrown.
            m.getResource().accept(new ReplaceProductCodeVisitor(alternative, monitor));
        } catch (CoreException e) {
            EulumdatValidatorLogger.logError(e);
        }
    }
    
    @Override
    public String getLabel() {
        return "Replace Product Code (line 10) with " + alternative + " field.";
    }

    @Override
    protected boolean isValidOther(IMarker markerToCheck) {
        if (markerToCheck.equals(originalMarker)) {
            return false;
        }

        try {
            // The checker id and MESSAGE must both match. An unreadable attribute makes the marker
            // not qualify.
            boolean valid = getCheckerName(originalMarker).equals(getCheckerName(markerToCheck)) &&
                    originalMarker.getAttribute(IMarker.MESSAGE).equals(markerToCheck.getAttribute(IMarker.MESSAGE));
            return valid;
        } catch (CoreException e) {
            return false;
        }
    }

}
