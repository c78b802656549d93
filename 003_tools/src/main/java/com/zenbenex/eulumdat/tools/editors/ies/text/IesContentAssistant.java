package com.zenbenex.eulumdat.tools.editors.ies.text;

import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;

public class IesContentAssistant extends ContentAssistant
{
    private final ISourceViewer sourceViewer;

    /**
     * Keyword proposals are registered only for the keyword partition, so other partition types
     * get no proposals.
     */
    public IesContentAssistant(ISourceViewer sourceViewer)
    {
        this.sourceViewer = sourceViewer;
        setContentAssistProcessor( new IesKeywordContentAssistProcessor(), 
                                   IesPartitionScanner.IES_KEYWORD );
    }
    
    @Override
    public IContentAssistProcessor getContentAssistProcessor(String contentType)
    {
        return super.getContentAssistProcessor(contentType);
    }
}
