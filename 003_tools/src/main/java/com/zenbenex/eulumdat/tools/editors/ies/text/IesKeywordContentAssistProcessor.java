/*
 * Offers bracketed keyword completions for IES text. computeCompletionProposals finds the '['
 * before the caret on the caret's line and the end of the word after the caret. It upper-cases the
 * text typed since the bracket and passes that prefix to buildProposals, once for the MULTIPLE
 * keyword array and once for the UNIQUE one. Each proposal replaces the whole bracketed word,
 * including the '[' and any closing ']'. Typing '[' starts it automatically, and no context
 * information is offered.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import com.zenbenex.data.IesKeywordLabels;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class IesKeywordContentAssistProcessor implements IContentAssistProcessor
{

    
    @Override
    public ICompletionProposal[] computeCompletionProposals( ITextViewer viewer, int offset )
    {
        List<ICompletionProposal> result = new ArrayList<>();
        String prefix;
        String suffix;
        
        try
        {
            int   start = offset;
            int   end   = offset;
            int   length = viewer.getDocument().getLength();
            int line = viewer.getDocument().getLineOfOffset( offset );
            IRegion region = viewer.getDocument().getLineInformation( line );
            char current;
            

            // walk back to the opening bracket; no proposals after a closing one
            for( ;start>0 && start>region.getOffset();start--)
            {
                current = viewer.getDocument().getChar( start-1 );
                
                // A ']' between the bracket and the caret means the caret is past a finished
                // keyword, as in "[TEST] x|", so nothing is proposed.
                if ( current == ']' ) return null;
                // The loop stops with start just after the bracket: for "[TE|" at line offset 0
                // with the caret at 3, start ends at 1.
                if ( current == '[' ) break;
            }
            
            // no '[' before the caret on this line
            if ( start <= region.getOffset() ) return null;
            
            // walk forward to the end of the keyword
            for( ;end < length && end < region.getOffset()+region.getLength();end++)
            {
                current = viewer.getDocument().getChar( end );
                // A space or tab ends the word without being replaced, but a ']' is included so
                // the old closing bracket is swallowed; for "[TE|ST] 5", end stops just past ']'.
                if ( current == ' ' || current == '\t' ) break;
                if ( current == ']' ) {end++;break;}
            }
            
            // Upper-cased because startsWith in buildProposals compares case-sensitively; the
            // suffix is only printed in development mode.
            prefix = viewer.getDocument().get( start, offset-start ).toUpperCase();
            suffix = viewer.getDocument().get( offset, end-offset ).toUpperCase();
            
            if ( Platform.inDevelopmentMode() )
            {
                System.out.println( "PREFIX: "+prefix );
                System.out.println( "SUFFIX: "+suffix );
            }
            
            // start-1 is the '[' itself, so the proposal text, which brings its own brackets,
            // replaces it; MULTIPLE proposals come first in the list.
            buildProposals( result, start-1, end, prefix, IesKeywordLabels.MULTIPLE_KEYWORDS_ARRAY );
            buildProposals( result, start-1, end, prefix, IesKeywordLabels.UNIQUE_KEYWORDS_ARRAY );
        }
        catch ( BadLocationException ex)
        {
            // On a bad offset the error is logged and whatever proposals were already collected,
            // possibly none, are returned.
            Logger.logError( ex.getMessage(), ex );
        }
        
        return result.toArray( new ICompletionProposal[0] );
    }
    
    
    /**
     * Adds one "[keyword]" proposal per keyword starting with prefix. An empty prefix matches
     * every keyword. Each proposal replaces the text from start up to end and leaves the caret
     * after the closing bracket.
     */
    public void buildProposals( List<ICompletionProposal> result, int start, int end, String prefix, String[] keywords)
    {
        for( String keyword : keywords )
        {
            if ( keyword.startsWith( prefix ) )
            {
                result.add( new CompletionProposal( "["+keyword+"]", 
                                                    start, 
                                                    end-start, 
                                                    keyword.length()+2 ) );
            }
        }
    }

    @Override
    public IContextInformation[] computeContextInformation( ITextViewer viewer, int offset )
    {
        // No context information is offered for IES keywords.
        return null;
    }

    @Override
    public char[] getCompletionProposalAutoActivationCharacters()
    {
        // Typing '[' opens the proposal list without a shortcut, because IesContentAssistant
        // enables auto-activation.
        return new char[]{'['};
    }

    @Override
    public char[] getContextInformationAutoActivationCharacters()
    {
        return null;
    }

    @Override
    public String getErrorMessage()
    {
        return null;
    }

    @Override
    public IContextInformationValidator getContextInformationValidator()
    {
        return null;
    }

}
