/*
 * Adds the bundled default "converter.lamps" to the first selected project. This happens only when
 * that project is open, has the validator nature and has no such file yet. Afterwards the project
 * is registered with the lamp manager pool. Failures while reading the default or creating the
 * file are logged and rethrown as ExecutionException. createConverter hands back the stream it
 * opened so execute can close it.
 */
package com.zenbenex.eulumdat.tools.handler;

import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.lamps.LampManagerPool;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.Bundle;

public class CreateConverterLampsHandler extends AbstractHandler {

    private static final String CANNOT_FIND_DEFAULT_CONVERTER_LAMPS = "Cannot find default 'converter.lamps'";

    private static final Path CONVERTER_DEFAULT = new Path("/defaults/converter.lamps");

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IStructuredSelection sel = HandlerUtil.getCurrentStructuredSelection(event);
        for (Object object : sel.toArray()) {
            // Elements that are not projects are passed over until the first project is found.
            if (object instanceof IProject project) {
                InputStream in = null;
                try {
                    // Without braces, the nested check for an existing file only runs when both
                    // guards hold.
                    if (project.isAccessible() && project.hasNature("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature"))

                        if (project.findMember("converter.lamps") == null) {
                            in = createConverter(project);
                        }
                } catch (CoreException | IOException ex) {
                    Logger.logError(CANNOT_FIND_DEFAULT_CONVERTER_LAMPS, ex);
                    throw new ExecutionException(CANNOT_FIND_DEFAULT_CONVERTER_LAMPS, ex);
                } finally {
                    // Closes the stream returned by createConverter; a failure to close is
                    // ignored.
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                }
                // only the first selected project is handled
                return null;
            }
        }
        return null;
    }

    /**
     * Creates the project's "converter.lamps" from the bundle's default copy and returns the
     * still-open source stream, which the caller must close.
     */
    public static InputStream createConverter(IProject project) throws IOException, CoreException {
        Logger.logInfo("Adding 'converter.lamps' to : " + project.getName());
        IFile newconverter = project.getFile("/converter.lamps");
        Bundle b = EulumdatToolsActivator.getDefault().getBundle();
        InputStream in = FileLocator.openStream(b, CONVERTER_DEFAULT, false);
        // IFile.create fails if the file already exists, which is why execute checks for it first.
        newconverter.create(in, true, null);
        // Fetches or builds the project's cached lamp manager; a new one reads the file created
        // just above.
        LampManagerPool.getManager(project);
        return in;
    }

}
