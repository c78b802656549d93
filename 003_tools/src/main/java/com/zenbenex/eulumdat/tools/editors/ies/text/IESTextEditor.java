/*
 * Text editor for IES files that uses the IES viewer configuration, with the shared color manager,
 * and the IES document provider.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import org.eclipse.ui.editors.text.TextEditor;

public class IESTextEditor extends TextEditor 
{
    private final IesTextEditorColorManager colorManager = IesTextEditorColorManager.getInstance();
    
    public IESTextEditor()
    {
        this.setSourceViewerConfiguration(new IesSourceViewerConfiguration( getPreferenceStore(), colorManager));
        setDocumentProvider( new IesDocumentProvider() );
    }
}
