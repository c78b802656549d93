/*
 * Prints to standard output the text of each candelas child that contains a comma, then visits the
 * children as usual.
 */
package com.zenbenex.ies.parser4;

import org.antlr.v4.runtime.tree.ParseTree;

public class IESValidatorVisitor extends IESParserBaseVisitor<String> {
	
	@Override 
	public String visitCandelas(IESParser.CandelasContext ctx) { 
		for (ParseTree t : ctx.children) {
			if (t.getText().contains(",")) {
				System.out.println(t.getText());
			}
		}
		
		return super.visitCandelas(ctx); 
	}

}
