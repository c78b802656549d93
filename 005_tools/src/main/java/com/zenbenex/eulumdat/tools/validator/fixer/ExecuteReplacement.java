/*
 * Quick fix for a lamp type the verifier has already converted. It takes the marker's "expected"
 * lamp text, asks the project's lamp verifier for the corrected form, and rewrites that lamp entry
 * through ReplaceLampTypeVisitor. The entry is located from the marker's line number, using a
 * fixed first lamp line and block size. Another marker counts as the same problem when its message
 * text equals the original's.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.lamps.ILampVerifier;
import com.zenbenex.eulumdat.tools.lamps.LampManagerPool;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.ReplaceLampTypeVisitor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ExecuteReplacement extends AbstractEulumdatBackgroundProblemFixer {

    private final IMarker originalMarker;
    /**
     * FIRSTLAMPLINE is the line where the first lamp entry starts, and LAMPSIZE (below) is the
     * number of lines each lamp block spans. lineToLampIndex depends on both.
     */
    private static final int FIRSTLAMPLINE = 28;
    private static final int LAMPSIZE = 6;

    private static int lineToLampIndex(int line) {
        return ((line - FIRSTLAMPLINE) / LAMPSIZE);
    }

    public ExecuteReplacement(IMarker originalMarker) {
        this.originalMarker = originalMarker;
    }

    protected void fixTheProblem(IMarker m, IProgressMonitor monitor) {

        String lamp = m.getAttribute("expected", "");
        IFile file = (IFile) m.getResource();
        ILampVerifier manager = LampManagerPool.getManager(file.getProject());
        // The expected lamp text is passed through the project's verifier, so the value written is
        // its corrected form rather than the raw attribute.
        String replacement = manager.correct(lamp);

        int lampindex = lineToLampIndex(getLine(m));

        try {
            // A CoreException thrown while visiting the resource is logged, and the fix ends
            // without rethrowing.
            m.getResource().accept(new ReplaceLampTypeVisitor(replacement, lampindex, monitor));
        } catch (CoreException e) {
            EulumdatValidatorLogger.logError("Error in Replacement visitor", e);
        }
    }

    @Override
    public String getLabel() {
        return "Execute the proposed replacement in the EULUMDAT file";
    }

    @Override
    protected boolean isValidOther(IMarker markerToCheck) {
        // The originating marker is excluded. Any other marker qualifies only when its MESSAGE
        // equals the original's, so markers with identical lamp complaints match.
        if (markerToCheck.equals(originalMarker)) {
            return false;
        }

        boolean valid = false;

        try {
            valid = originalMarker.getAttribute(IMarker.MESSAGE).equals(markerToCheck.getAttribute(IMarker.MESSAGE));
        } catch (CoreException e) {
            return false;
        }

        return valid;
    }

}
