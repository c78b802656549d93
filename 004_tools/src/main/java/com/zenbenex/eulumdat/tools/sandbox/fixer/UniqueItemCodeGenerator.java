/*
 * Offers two quick fixes for a duplicate product code marker from UniqueItemCode: replace the code
 * with the file name, or with the product name. Each fix is a ReplaceProductCodeWithAlternative
 * bound to the same marker. Markers from other checks, or without a check attribute, get an empty
 * array.
 */
package com.zenbenex.eulumdat.tools.sandbox.fixer;

import com.zenbenex.eulumdat.tools.sandbox.participant.UniqueItemCode;
import com.zenbenex.eulumdat.tools.validator.fixer.AbstractToolsProblemFixer;
import com.zenbenex.eulumdat.tools.validator.fixer.ReplaceProductCodeWithAlternative;
import com.zenbenex.eulumdat.tools.validator.visitor.ReplaceProductCodeVisitor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

public class UniqueItemCodeGenerator implements IMarkerResolutionGenerator {

	public static String getCheckerName(IMarker marker) {
		return marker.getAttribute("check", "");
	}

	@Override
	public IMarkerResolution[] getResolutions(IMarker marker) {
		List<AbstractToolsProblemFixer> resolutions = new ArrayList<>();
		String checkerId = getCheckerName(marker);
		if (checkerId.equals(UniqueItemCode.ID)) {
			// The order of these two adds is the order in which the resolutions are returned.
			resolutions.add(new ReplaceProductCodeWithAlternative(marker, ReplaceProductCodeVisitor.ReplaceWith.Filename));
			resolutions.add(new ReplaceProductCodeWithAlternative(marker, ReplaceProductCodeVisitor.ReplaceWith.Productname));
		}

		return resolutions.toArray(new IMarkerResolution[resolutions.size()]);
	}
}
