/*
 * Splits an IES document into partitions for coloring and content assist. A run starting with
 * "IES", "[" or "TILT=" becomes a tag, keyword or tilt partition that reaches to the end of its
 * line, and all other text stays in the default content type.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class IesPartitionScanner extends RuleBasedPartitionScanner
{
    public final static String IESNA_TAG   = "__iesna__";
    public final static String IES_KEYWORD = "__ies_keyword__";
    public final static String IES_TILT = "__ies_tilt__";
    
    /**
     * Handed to the viewer as its configured content types, so these names must match the keys
     * used for damagers, repairers and content assist processors.
     */
    protected final static String[] PARTITION_TYPES = {IESNA_TAG, 
                                                       IES_KEYWORD, 
                                                       IES_TILT,
                                                       IDocument.DEFAULT_CONTENT_TYPE};

    
    public IesPartitionScanner()
    {
        IToken tag = new Token( IESNA_TAG );
        IToken keyword = new Token( IES_KEYWORD );
        IToken tilt = new Token( IES_TILT );
        
        List<IPredicateRule> rules = new ArrayList<>();
        rules.add( new EndOfLineRule( "IES", tag ) );
        rules.add( new EndOfLineRule( "[", keyword ) );
        rules.add( new EndOfLineRule( "TILT=", tilt ) );
        IPredicateRule[] result = rules.toArray(new IPredicateRule[0]);
        setPredicateRules(result);
    }
}
