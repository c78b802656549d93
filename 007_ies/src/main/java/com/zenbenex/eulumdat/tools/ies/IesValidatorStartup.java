package com.zenbenex.eulumdat.tools.ies;

import org.eclipse.ui.IStartup;

/**
 * Loaded when the workbench starts, which starts this plug-in: its activator registers the IES nature with the main
 * plug-in, so that the validator nature command and the new-project wizard add it too.
 */
public class IesValidatorStartup implements IStartup {

    @Override
    public void earlyStartup() {
        // starting the plug-in is all that is needed
    }

}
