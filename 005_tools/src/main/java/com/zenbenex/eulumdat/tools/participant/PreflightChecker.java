/*
 * Before a file is validated, checks that the parsed EULUMDAT data has gamma planes, C planes and
 * at least one lamp set. The first missing item gets an error marker tagged with ID. A single
 * shared instance is created lazily by getInstance with double-checked locking.
 */
package com.zenbenex.eulumdat.tools.participant;

import com.zenbenex.data.IEulumdat;
import com.zenbenex.eulumdat.tools.validator.EulumdatMarkerUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Preflights EULUMDAT file.
 *
 */
public class PreflightChecker extends AbstractValidatorBuildParticipant {

    public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.PreflightChecker"; //$NON-NLS-1$

    private static volatile ValidatorBuildParticipant instance;

    /**
     * @return the singleton
     */
    public static ValidatorBuildParticipant getInstance() {
        ValidatorBuildParticipant r = instance;
        if (r == null) {
            synchronized (PreflightChecker.class) {
                r = instance;
                if (r == null) {
                    r = new PreflightChecker();
                    instance = r;
                }
            }
        }
        return r;
    }

    @Override
    public boolean preFile(IFile file, IEulumdat eulumdat,
            IProgressMonitor monitor) {
        // Checks stop at the first failure. For example, data with 0 gamma planes and 0 C planes
        // gets only the gamma-plane marker. Each message carries its own fixed line number.
        if (eulumdat.getNg() == 0) {
            EulumdatMarkerUtils.addMarker(file, "Number of Gamma planes should be more than 0", 6, //$NON-NLS-1$
                    IMarker.SEVERITY_ERROR, ID, null);
            // Returning true asks the caller to cancel, as the interface documents. The lamp-set
            // branch adds its marker but falls through to return false.
            return true;
        } else if (eulumdat.getNoCPlanes() == 0) {
            EulumdatMarkerUtils.addMarker(file, "Number of C planes should be more than 0", 4, //$NON-NLS-1$
                    IMarker.SEVERITY_ERROR, ID, null);
            return true;
        } else if (eulumdat.getNumberOfLampSets() <= 0) {
            EulumdatMarkerUtils.addMarker(file,
                    "EULUMDAT files must contain at least one Lamp Set, see http://eulumdat-help.example/lamp-sets", 26, //$NON-NLS-1$
                    IMarker.SEVERITY_ERROR, ID, null);
        }
        return false;
    }

}
