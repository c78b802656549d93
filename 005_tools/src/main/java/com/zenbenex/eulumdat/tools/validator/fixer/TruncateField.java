/*
 * Quick fix that shortens one text field of the Eulumdat data to the length the marker allows,
 * picking the field by the inherited line number.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import org.eclipse.core.resources.IMarker;

public class TruncateField extends AbstractEulumdatProblemFixer {
	@Override
	protected void fixTheProblem(IMarker marker) {
		// The limit comes from the marker's "expected" attribute and falls back to 255 when that
		// attribute is absent.
		int l = marker.getAttribute("expected", 255);
		// For a line other than 1, 8, 9, 10 or 12, the data is left unchanged.
		switch (this.line) {
		case 1: eulumdat.setProductBrand(truncate(unquote(eulumdat.getProductBrand()),l)); break;
		case 8: eulumdat.setProtocol(truncate(unquote(eulumdat.getProtocol()),l)); break;
		case 9: eulumdat.setProductName(truncate(unquote(eulumdat.getProductName()),l)); break;
		case 10: eulumdat.setProductCode(truncate(unquote(eulumdat.getProductCode()),l)); break;
		case 12: eulumdat.setDateUser(truncate(unquote(eulumdat.getDateUser()),l)); break;
		}		
	}
	
	@Override
	public String getLabel() {
		return "Truncate the field to maximum length";
	}
}
