package com.zenbenex.eulumdat.tools.editors.ies.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;

public class IesContentAssistant extends ContentAssistant
{
    private final ISourceViewer sourceViewer;

    /**
     * Keyword proposals are registered for the keyword partition and for the default type, where
     * a '[' typed on a new line starts a keyword; other partition types get no proposals.
     */
    public IesContentAssistant(ISourceViewer sourceViewer)
    {
        this.sourceViewer = sourceViewer;
        IesKeywordContentAssistProcessor processor = new IesKeywordContentAssistProcessor();
        setContentAssistProcessor( processor, 
                                   IesPartitionScanner.IES_KEYWORD );
        setContentAssistProcessor( processor, IDocument.DEFAULT_CONTENT_TYPE );
        enableAutoActivation( true );
    }
    
    @Override
    public IContentAssistProcessor getContentAssistProcessor(String contentType)
    {
        return super.getContentAssistProcessor(contentType);
    }
}
