/*
 * Wires highlighting and content assist for the converter text editor. The content types it
 * declares are the partition names from ConverterPartitionScanner plus the default type. Each type
 * gets its own damager-repairer, yet all four wrap one lazily built ConverterScanner, so every
 * partition is colored by the same rules. Content assist is attached only to __to partitions, so
 * lamp proposals are offered only while a target name after =>' is typed.
 */
package com.zenbenex.eulumdat.tools.editors.converter.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * Basic configuration of syntax highlighting and
 * autosuggestion
 */
public class ConverterSourceViewerConfig extends SourceViewerConfiguration {
        /**
         * Created on first use by getTagScanner and then reused for every content type.
         */
        private ConverterScanner scanner;
        private final ConverterTextEditorColorManager colorManager;

        public ConverterSourceViewerConfig(ConverterTextEditorColorManager colorManager) {
            this.colorManager = colorManager;
        }
        @Override
        public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
            // These names must match the partition scanner's token strings, since the reconciler
            // below registers its damagers and repairers under them.
            return new String[] {
                IDocument.DEFAULT_CONTENT_TYPE,
                ConverterPartitionScanner.COMMENT,
                ConverterPartitionScanner.LAMPFROM,
                ConverterPartitionScanner.LAMPTO};
        }
        @Override
        public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceView) {
            PresentationReconciler reconciler = new PresentationReconciler();

            // Each content type needs a damager and a repairer registered under its name; the
            // separate DefaultDamagerRepairer instances all share the one scanner.
            DefaultDamagerRepairer dr =
                new DefaultDamagerRepairer(getTagScanner());
            reconciler.setDamager(dr, ConverterPartitionScanner.COMMENT);
            reconciler.setRepairer(dr, ConverterPartitionScanner.COMMENT);

            dr = new DefaultDamagerRepairer(getTagScanner());
            reconciler.setDamager(dr, ConverterPartitionScanner.LAMPTO);
            reconciler.setRepairer(dr, ConverterPartitionScanner.LAMPTO);


            dr = new DefaultDamagerRepairer(getTagScanner());
            reconciler.setDamager(dr, ConverterPartitionScanner.LAMPFROM);
            reconciler.setRepairer(dr, ConverterPartitionScanner.LAMPFROM);

            dr = new DefaultDamagerRepairer(getTagScanner());
            reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
            reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

            return reconciler;
        }

        private ITokenScanner getTagScanner() {
            if (scanner == null) {
                scanner = new ConverterScanner(colorManager);
                // Characters that no rule matches, such as bare text between names, get the
                // default theme color.
                scanner.setDefaultReturnToken(
                    new Token(
                        new TextAttribute(
                            colorManager.getDefaultColor())));
            }
            return scanner;
        }


        @Override
        public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
            ContentAssistant assistant= new ContentAssistant();
            // Registered only for __to, so no assistance is offered in comments, source names or
            // default text.
            assistant.setContentAssistProcessor(new LegalLampAssistProcessor(), ConverterPartitionScanner.LAMPTO);
            assistant.enableAutoActivation(true);
            // Auto activation fires after a 5 ms delay, so proposals pop up almost as soon as
            // typing starts.
            assistant.setAutoActivationDelay(5);
            assistant.setProposalPopupOrientation(ContentAssistant.PROPOSAL_OVERLAY);

            return assistant;
        }
}
