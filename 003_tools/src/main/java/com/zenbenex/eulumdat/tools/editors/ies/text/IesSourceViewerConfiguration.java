/*
 * Connects the IES partition types to the rest of the editor. Each partition type gets its own
 * token scanner for syntax coloring through a presentation reconciler, and IesContentAssistant
 * adds keyword completion for the keyword and default types. The four scanners are built lazily on
 * first use and then reused by later reconciler calls. All four share the one color manager and
 * preference store passed in.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class IesSourceViewerConfiguration extends SourceViewerConfiguration
{

    private final IesTextEditorColorManager colorManager;
    private final IPreferenceStore preferenceStore;
    /**
     * Null until the matching getter first builds it; after that, every reconciler made by this
     * configuration shares the same instance.
     */
    private DataScanner    dataScanner;
    private IesnaTagScanner iesnaTagScanner;
    private KeywordScanner  keywordScanner;
    private TiltScanner     tiltScanner;
    
    
    public IesSourceViewerConfiguration( IPreferenceStore preferenceStore, IesTextEditorColorManager colorManager )
    {
        this.preferenceStore = preferenceStore;
        this.colorManager = colorManager;
    }
    
    @Override
    public String[] getConfiguredContentTypes( ISourceViewer sourceViewer )
    {
        return IesPartitionScanner.PARTITION_TYPES;
    }

    /**
     * Building a scanner reads theme colors, so it is put off until the reconciler first asks for
     * it.
     */
    private ITokenScanner getTiltScanner() {
        if ( tiltScanner == null ) {
            tiltScanner = new TiltScanner( colorManager, preferenceStore );
        }
        return tiltScanner;
    }
    
    private ITokenScanner getDataScanner() {
        if ( dataScanner == null ) {
            dataScanner = new DataScanner( colorManager, preferenceStore );
        }
        return dataScanner;
    }
    
    private ITokenScanner getIesnaTagScanner() {
        if ( iesnaTagScanner == null ) {
            iesnaTagScanner = new IesnaTagScanner( colorManager, preferenceStore );
        }
        return iesnaTagScanner;
    }
    
    private ITokenScanner getKeywordScanner() {
        if ( keywordScanner == null ) {
            keywordScanner = new KeywordScanner( colorManager, preferenceStore );
        }
        return keywordScanner;
    }
    
    @Override
    public IPresentationReconciler getPresentationReconciler( ISourceViewer sourceViewer )
    {
        final PresentationReconciler reconciler = new PresentationReconciler();
        
        // One damager and repairer pair per content type: when text in a partition changes, that
        // partition's scanner recolors it, and a type left without a pair here would not be
        // colored.
        DefaultDamagerRepairer repairer = new DefaultDamagerRepairer( getIesnaTagScanner() );
        
        reconciler.setDamager( repairer, IesPartitionScanner.IESNA_TAG );
        reconciler.setRepairer( repairer, IesPartitionScanner.IESNA_TAG );
        
        repairer = new DefaultDamagerRepairer( getKeywordScanner() );
        
        reconciler.setDamager( repairer, IesPartitionScanner.IES_KEYWORD );
        reconciler.setRepairer( repairer, IesPartitionScanner.IES_KEYWORD );
        
        repairer = new DefaultDamagerRepairer( getTiltScanner() );
        
        reconciler.setDamager( repairer, IesPartitionScanner.IES_TILT );
        reconciler.setRepairer( repairer, IesPartitionScanner.IES_TILT );
        
        // The default content type covers everything outside the tag, keyword and tilt lines, and
        // DataScanner colors it.
        repairer = new DefaultDamagerRepairer( getDataScanner() );
        
        reconciler.setDamager( repairer, IDocument.DEFAULT_CONTENT_TYPE );
        reconciler.setRepairer( repairer, IDocument.DEFAULT_CONTENT_TYPE );
        
        return reconciler;
    }
    
    @Override
    public IContentAssistant getContentAssistant( ISourceViewer sourceViewer )
    {
        // A new assistant, with its own processor, is made on each call.
        return new IesContentAssistant( sourceViewer );
    }


}
