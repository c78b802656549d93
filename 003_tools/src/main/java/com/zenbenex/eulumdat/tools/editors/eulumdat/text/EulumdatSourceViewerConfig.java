/*
 * Configures the Eulumdat text editor's viewer. It maps each partition type produced by
 * EulumdatPartitionScanner to a lazily built, cached token scanner for coloring, limits content
 * assist to lamp-type partitions, and installs the marker annotation hover. Coloring and content
 * assist depend on RegistrationController.isOKToUse. When that refuses, only the default content
 * type is declared and no reconciler or assistant is returned.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.LegalLampAssistProcessor;
import com.zenbenex.eulumdat.tools.lamps.ILampSuggester;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultTextHover;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * This is the implementation of the Eulumdat source viewer configuration.
 *
 */
public class EulumdatSourceViewerConfig extends TextSourceViewerConfiguration {

    /**
     * Auto-activation delay for content assist, in milliseconds as ContentAssistant takes it.
     */
    private final static int AUTOACTIVATION_DELAY = 5;
    private EulumdatScanner scanner;
    private EulumdatLampScanner lampscanner;
    private EulumdatFloatScanner floatscanner;
    private EulumdatIntegerScanner intscanner;
    /**
     * May be null; getContentAssistant checks it together with the viewer's editability.
     */
    private final ILampSuggester suggester;


    private final EulumdatTextEditorColorManager colorManager;

    /**
     * Constructor.
     *
     * @param preferenceStore The preference store.
     * @param colorManager    An instance of the EullumdatTextEditorColorManager to get colors for style.
     */
    public EulumdatSourceViewerConfig(IPreferenceStore preferenceStore,
                                      EulumdatTextEditorColorManager colorManager,
                                      ILampSuggester suggester) {
        super(preferenceStore);
        this.colorManager = colorManager;
        this.suggester = suggester;
    }

    /**
     * Each scanner getter builds its scanner once and caches it. Repeated reconciler requests then
     * share one scanner instance, with colors fixed when it was created.
     */
    private ITokenScanner getTextScanner() {
        if (scanner == null) {
            scanner = new EulumdatScanner(colorManager);
            // Text that none of the quoted-text, whole-line or whitespace rules match gets the
            // plain text color.
            scanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getTextColor())));
        }
        return scanner;
    }

    private ITokenScanner getLampScanner() {
        if (lampscanner == null) {
            lampscanner = new EulumdatLampScanner(colorManager);
            lampscanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getLampTextColor())));
        }
        return lampscanner;
    }

    private ITokenScanner getFloatScanner() {
        if (floatscanner == null) {
            floatscanner = new EulumdatFloatScanner(colorManager);
            // Characters that are neither part of a number nor whitespace fall through to this
            // default token, so non-numeric content on a float line shows in the extra-whitespace
            // color.
            floatscanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getExtraWhitespaceTextColor())));
        }
        return floatscanner;
    }

    private ITokenScanner getIntegerScanner() {
        if (intscanner == null) {
            intscanner = new EulumdatIntegerScanner(colorManager);
            // Same fallback as the float scanner: anything NumberRule and the whitespace rule
            // reject shows in the extra-whitespace color.
            intscanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getExtraWhitespaceTextColor())));
        }
        return intscanner;
    }

    @Override
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {

        // These strings must equal the data of the tokens EulumdatPartitionScanner returns, or
        // those partitions get no damager or repairer. This check passes false, while
        // getContentAssistant passes true.
        if (RegistrationController.isOKToUse(false)) {
            return new String[]{
                    IDocument.DEFAULT_CONTENT_TYPE,
                    EulumdatPartitionScanner.FLOAT,
                    EulumdatPartitionScanner.INTEGER,
                    EulumdatPartitionScanner.LAMPTYPE,
                    EulumdatPartitionScanner.TEXT,};
        } else {
            return new String[]{
                    IDocument.DEFAULT_CONTENT_TYPE,};
        }
    }

    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceView) {

        // Returning null leaves the viewer without syntax coloring when use is not permitted.
        if (!RegistrationController.isOKToUse(false)) {
            return null;
        }

        PresentationReconciler reconciler = new PresentationReconciler();

        // A new DefaultDamagerRepairer is made for each partition type, while the scanner it wraps
        // is shared. The same object serves as both damager and repairer for its type.
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getLampScanner());
        reconciler.setDamager(dr, EulumdatPartitionScanner.LAMPTYPE);
        reconciler.setRepairer(dr, EulumdatPartitionScanner.LAMPTYPE);

        dr = new DefaultDamagerRepairer(getTextScanner());
        reconciler.setDamager(dr, EulumdatPartitionScanner.TEXT);
        reconciler.setRepairer(dr, EulumdatPartitionScanner.TEXT);

        dr = new DefaultDamagerRepairer(getFloatScanner());
        reconciler.setDamager(dr, EulumdatPartitionScanner.FLOAT);
        reconciler.setRepairer(dr, EulumdatPartitionScanner.FLOAT);

        dr = new DefaultDamagerRepairer(getIntegerScanner());
        reconciler.setDamager(dr, EulumdatPartitionScanner.INTEGER);
        reconciler.setRepairer(dr, EulumdatPartitionScanner.INTEGER);

        // The default content type reuses the lamp scanner, so text outside the Eulumdat
        // partitions is colored as lamp text.
        dr = new DefaultDamagerRepairer(getLampScanner());
        reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

        return reconciler;
    }

    @Override
    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {


        if (!RegistrationController.isOKToUse(true)) {
            return null;
        }

        // With no suggester, an editable viewer gets no assistant, but a read-only viewer still
        // gets one.
        if (suggester == null && sourceViewer.isEditable()) {
            return null;
        }

        ContentAssistant assistant = new ContentAssistant();
        // Proposals are offered only inside LAMPTYPE partitions, which the partition scanner
        // places on the lamp-type line of each lamp set.
        assistant.setContentAssistProcessor(new LegalLampAssistProcessor(suggester), EulumdatPartitionScanner.LAMPTYPE);
        assistant.enableAutoActivation(true);
        assistant.setAutoActivationDelay(AUTOACTIVATION_DELAY);
        // Overlay orientation draws the proposal popup over the text line instead of above or
        // below it.
        assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
        return assistant;
    }

    @Override
    public IAnnotationHover getAnnotationHover(final ISourceViewer sourceViewer) {
        // A new hover is built per request. It lists the messages of marker annotations whose
        // one-based line attribute equals the hovered zero-based line plus one.
        return new EulumdatAnnotationHover();
    }

    @Override
    public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
        // Used for every content type; the contentType argument does not change the hover.
        return new DefaultTextHover(sourceViewer);
    }

    @Override
    public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
        // Keeps the inherited detectors unchanged; no Eulumdat-specific hyperlinks are added.
        IHyperlinkDetector[] hyperlinkDetectors = super.getHyperlinkDetectors(sourceViewer);

        return hyperlinkDetectors;
    }
}
