package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.WhitespaceDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * A jFace rule scanner for Eulumdat files.
 * Will look for quoted text and treat that as intresting, then handles
 * EOL and whitespaces. Used for the lamp type area in the Eulumdat files.
 * 
 *
 */
public class EulumdatLampScanner extends RuleBasedScanner {

	
	EulumdatTextEditorColorManager manager;
	
	/**
	 * Constructor.
	 * 
	 * @param colorManager	Used to get the colors for intereting text.
	 */
	public EulumdatLampScanner(EulumdatTextEditorColorManager colorManager) {
		super();
		manager = colorManager;
		// Both the quoted rule and the whole-line rule return this same token, so a lamp line is
		// colored alike either way.
		IToken lampLine = new Token(new TextAttribute(manager.getLampTextColor()));
		IRule[] rules = new IRule[3];
		
		// Quoted text is tried first. WholeLineRule only fires at column 0, so an unquoted line is
		// taken whole from its start.
		rules[0] = new SingleLineRule("\"", "\"", lampLine);
		rules[1] = new WholeLineRule(lampLine);
		rules[2] = new WhitespaceRule(new WhitespaceDetector());
		
		setRules(rules);
	}
}
