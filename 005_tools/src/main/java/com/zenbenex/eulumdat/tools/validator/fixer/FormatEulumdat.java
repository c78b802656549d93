/*
 * Quick fix labelled as reformatting the EULUMDAT file; its fixTheProblem makes no change of its
 * own.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import org.eclipse.core.resources.IMarker;

public class FormatEulumdat extends AbstractEulumdatProblemFixer {

    protected void fixTheProblem(IMarker marker) {
        // do nothing
    }

    @Override
    public String getLabel() {
        return "Reformat the EULUMDAT file";
    }
}
