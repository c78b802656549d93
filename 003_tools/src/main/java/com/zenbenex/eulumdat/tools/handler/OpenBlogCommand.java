package com.zenbenex.eulumdat.tools.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

/**
 * Command handler for opening a new tab in the external default browser.
 */
public class OpenBlogCommand extends AbstractHandler {
    private static final String BLOGSPOT_URL = "http://lamps-blog.example"; //$NON-NLS-1$

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Hands the URL to the operating system, so it opens in the desktop's default browser.
        Program.launch(BLOGSPOT_URL);

        return null;
    }
}
