package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.WhitespaceDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * A jFace rule scanner for Eulumdat files.
 * Will look for 'real numbers' and treat them as such (floats). 
 * 
 *
 */
public class EulumdatFloatScanner extends RuleBasedScanner {

	
	EulumdatTextEditorColorManager manager;
	
	/**
	 * Constructor.
	 * 
	 * @param colorManager	Used to get the colors for intereting text.
	 */
	public EulumdatFloatScanner(EulumdatTextEditorColorManager colorManager) {
		super();
		manager = colorManager;
		// Everything this rule set matches is shown in the float color.
		IToken floatLine = new Token(new TextAttribute(manager.getFloatTextColor()));
		IRule[] rules = new IRule[2];
		
		// Rules are tried in array order and the first match wins. Text that neither rule matches
		// gets the default token set by the caller.
		rules[0] = new FloatRule(floatLine);
		rules[1] = new WhitespaceRule(new WhitespaceDetector());
		
		setRules(rules);
	}
}
