package com.zenbenex.eulumdat.tools.editors.converter.text;

import com.zenbenex.eulumdat.tools.lamps.ILampSuggester;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Proposes legal lamp names for the lamp being typed. Built without a suggester (converter
 * files), it proposes the target lamps of the document itself for the quoted name after "=>'";
 * built with a suggester (Eulumdat files), it proposes that suggester's lamps for the whole line.
 */
public class LegalLampAssistProcessor implements IContentAssistProcessor {

    private static final String ARROW = "=>'";

    private static final char[] ACTIVATION_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789'".toCharArray();

    private ILampSuggester suggester;
    private IDocument suggesterDocument;
    private final boolean fromDocument;

    /**
     * cons. for converter files: the suggestions come from the viewer's document.
     */
    public LegalLampAssistProcessor() {
        fromDocument = true;
    }

    /**
     * cons. for Eulumdat lamp type lines.
     * @param suggester source of the suggestions, may be null (no proposals then)
     */
    public LegalLampAssistProcessor(ILampSuggester suggester) {
        this.suggester = suggester;
        fromDocument = false;
    }

    private ILampSuggester getSuggester(IDocument document) {
        if (fromDocument && suggesterDocument != document) {
            suggesterDocument = document;
            suggester = new DocumentLampSuggester(document);
        }
        return suggester;
    }

    @Override
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        IDocument document = viewer.getDocument();
        ILampSuggester lamps = getSuggester(document);
        if (lamps == null) {
            return new ICompletionProposal[0];
        }
        try {
            IRegion line = document.getLineInformationOfOffset(offset);
            String text = document.get(line.getOffset(), line.getLength());
            int caret = offset - line.getOffset();
            int start = 0;
            int end = text.length();
            if (fromDocument) {
                // the name runs from after "=>'" to the closing quote or the end of the line
                int arrow = text.substring(0, caret).lastIndexOf(ARROW);
                if (arrow < 0) {
                    return new ICompletionProposal[0];
                }
                start = arrow + ARROW.length();
                int quote = text.indexOf('\'', caret);
                if (quote >= 0) {
                    end = quote;
                }
            }
            String prefix = text.substring(start, caret);
            String rest = text.substring(caret, end);
            List<String> suggestions = lamps.suggest(prefix, rest);
            ICompletionProposal[] proposals = new ICompletionProposal[suggestions.size()];
            for (int i = 0; i < proposals.length; i++) {
                String lamp = suggestions.get(i);
                proposals[i] = new CompletionProposal(lamp, line.getOffset() + start, end - start, lamp.length());
            }
            return proposals;
        } catch (BadLocationException e) {
            Logger.logError("Cannot compute lamp proposals", e);
            return new ICompletionProposal[0];
        }
    }

    @Override
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        return null;
    }

    @Override
    public char[] getCompletionProposalAutoActivationCharacters() {
        return ACTIVATION_CHARS;
    }

    @Override
    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }
}
