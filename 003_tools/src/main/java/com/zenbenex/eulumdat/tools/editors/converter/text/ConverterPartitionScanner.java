/*
 * Splits converter documents into partitions: '#' comment lines, quoted source lamp names, and
 * quoted target names introduced by =>'. The partition type strings are the content types that
 * ConverterSourceViewerConfig keys highlighting and content assist on.
 */
package com.zenbenex.eulumdat.tools.editors.converter.text;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Partition scanner to define tokens for
 * lamp conversions
 */
public class ConverterPartitionScanner extends RuleBasedPartitionScanner implements IPartitionTokenScanner {

    public final static String COMMENT = "__comment";
    public final static String LAMPTO = "__to";
    public final static String LAMPFROM = "__from";


    /**
     * default cons.
     */
    public ConverterPartitionScanner() {

        IToken lampComment = new Token(COMMENT);
        IToken lampTo = new Token(LAMPTO);
        IToken lampFrom = new Token(LAMPFROM);

        IPredicateRule[] rules= new IPredicateRule[3];

        // A '#' starts a comment that runs to the end of the line.
        rules[0] = new EndOfLineRule("#", lampComment);
        // Must come before the plain quote rule: for 'A' =>'B' the text =>'B' becomes a __to
        // partition instead of 'B' being taken as __from.
        rules[1] = new SingleLineRule("=>'", "'", lampTo, '\\');
        rules[2] = new SingleLineRule("'", "'", lampFrom, '\\');

        setPredicateRules(rules);
    }
}
