/*
 * Base for editor actions that copy text to the system clipboard: a subclass builds a string and
 * passes it to textToClipboard, which opens a clipboard on the display of the editor's shell,
 * writes the text as plain text and then releases the clipboard.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.eulumdat.tools.log.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public abstract class AbstractCopyAction extends Action
{
    protected Clipboard getClipboard()
    {
        return new Clipboard(getEditor().getSite().getShell().getDisplay());
    }

    /**
     * Each call makes a new clipboard and disposes it in the finally block. An SWTError while
     * setting the contents is logged and swallowed, so the copy does nothing and no error is
     * shown.
     */
    protected void textToClipboard(String text)
    {
        Clipboard clipboard = null;
        try
        {
            clipboard = getClipboard();
            clipboard.setContents(new Object[]
            { text }, new Transfer[]
            { TextTransfer.getInstance() });
        }
        catch (SWTError e)
        {
            Logger.logError("Problem with EulumdatCopyAction", e);
        }
        finally
        {
            if (clipboard != null)
            {
                clipboard.dispose();
            }
        }
    }

    public AbstractCopyAction(String text, ImageDescriptor image, EulumdatEditor editor)
    {
        super(text, image);
        setEditor(editor);
    }

    private EulumdatEditor myEditor;

    /**
     * Final because the constructor calls it.
     */
    protected final void setEditor(EulumdatEditor editor)
    {
        myEditor = editor;
    }

    protected EulumdatEditor getEditor()
    {
        return myEditor;
    }

}
