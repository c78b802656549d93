/*
 * Converts each selected IES file into LDT text. Each file is parsed into IES data and turned into
 * a read-only Eulumdat model, then a save dialog asks where to write it and the model's string
 * form is written there. Afterwards the project is refreshed and the path logged. Files that fail
 * the IES name check are skipped. A parse error or any other failure is logged and shown in an
 * error dialog, and the loop goes on with the next selected file.
 */
package com.zenbenex.eulumdat.tools.handler;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.IesData;
import com.zenbenex.data.IesFactory;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.exceptions.ParserException;

import java.io.PrintWriter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler for converting of an ies file to ldt format
 */
public class ConvertIESCommand extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Returns without converting anything when the registration check does not pass.
        if (!RegistrationController.isOKToUse(true))
            return null;
        IStructuredSelection sel = HandlerUtil.getCurrentStructuredSelection(event);

        // Title for the error dialogs; it only changes from this placeholder once a file reaches
        // the try block.
        String name = "undefined";
        for (Object element : sel.toArray()) {
            // Every selected element is cast to IFile, so the selection must hold only files.
            IFile ifile = (IFile) element;
            if (Utils.isIES(ifile.getName())) {
                try {
                    name = event.getCommand().getName();
                    IesData ies = IesFactory.iesDataFromFile(ifile.getRawLocation().toFile());
                    IEulumdatRO conv = EulumdatFactory.eulumdatROFromIes(ies);
                    FileDialog dial = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
                    dial.setFilterNames(new String[] { "All Files (*.*)" }); //$NON-NLS-1$
                    dial.setFilterExtensions(new String[] { "*.*" }); //$NON-NLS-1$
                    dial.setFilterPath(ifile.getProject().getLocation().toOSString());
                    // Strips the extension and appends the LDT one as the suggested name, e.g.
                    // "lamp.ies" becomes "lamp" and then "lamp.ldt".
                    String out = ifile.getName().replace("." + ifile.getFileExtension(), "") + ".ldt"; //$NON-NLS-1$ //$NON-NLS-2$
                    dial.setFileName(out);
                    String path = dial.open();
                    // A null path means the dialog was cancelled, so this file is skipped and the
                    // next one is tried.
                    if (path == null)
                        continue;
                    // Writes with the workspace's default encoding rather than the platform
                    // default.
                    try (PrintWriter printerWriter = new PrintWriter(path, ResourcesPlugin.getEncoding())) {
                        printerWriter.print(conv.toString());
                        printerWriter.close();
                        // Refreshes the whole project tree so the new file shows up in the
                        // workspace when it is saved inside the project.
                        ifile.getProject().refreshLocal(IProject.DEPTH_INFINITE, null);
                        Logger.logInfo("Converted IES to : " + path);
                    }
                } catch (ParserException pe) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(pe.getMessage()).append("\nin '")//
                            .append(pe.getFilename())//
                            .append("' on line ")//
                            .append(pe.getLineNumber())//
                            .append(".");
                    String msg = sb.toString();
                    IStatus status = Logger.createStatus(IStatus.ERROR, 1, msg, pe.getCause());
                    Logger.log(status);
                    ErrorDialog.openError(Display.getDefault().getActiveShell(), name,
                            "The IES file could not be parsed correctly", status); //$NON-NLS-1$
                } catch (Exception e) {
                    // Other failures only carry the exception's own message, with no file or line
                    // position.
                    String msg = e.getMessage();
                    IStatus status = Logger.createStatus(IStatus.ERROR, 1, msg, e.getCause());
                    Logger.log(status);
                    ErrorDialog.openError(Display.getDefault().getActiveShell(), name,
                            "The IES file could not be parsed correctly", status); //$NON-NLS-1$
                }
            }
        }
        return null;
    }
}
