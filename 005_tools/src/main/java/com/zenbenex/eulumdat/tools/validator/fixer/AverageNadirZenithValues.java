package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.ReplaceNadirZenithVisitor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Marker resolution that sets gamma values equal the average value
 * 
 * 
 */
public abstract class AverageNadirZenithValues extends AbstractEulumdatBackgroundProblemFixer {

	protected final IMarker originalMarker;

	public AverageNadirZenithValues(IMarker originalMarker) {
		this.originalMarker = originalMarker;
	}

	@Override
	protected void fixTheProblem(IMarker marker, IProgressMonitor progress) {
		try {
			// A missing attribute yields DEFAULT_VALUE, which fails to parse. The
			// NumberFormatException is logged and nothing is changed.
			double newValue = Double.parseDouble(marker.getAttribute("expected", DEFAULT_VALUE));
			int planes = Integer.parseInt(marker.getAttribute("index", DEFAULT_VALUE));
			int gammas = Integer.parseInt(marker.getAttribute("gamma", DEFAULT_VALUE));

			// Plane count comes from "index" and gamma count from "gamma".
			ReplaceNadirZenithVisitor visitor = new ReplaceNadirZenithVisitor(newValue, planes, gammas, progress);
			// The visitor rewrites the values in the marker's own resource.
			marker.getResource().accept(visitor);
		} catch (NumberFormatException | CoreException e) {
			EulumdatValidatorLogger.logError(e);
		}
	}

	@Override
	public abstract String getLabel();

	@Override
	public boolean isValidOther(IMarker markerToCheck) {
		// Ignore the marker that the user selected though!
		if (markerToCheck.equals(originalMarker)) {
			return false;
		}
		// Ignore markers in files that are not the same as the original marker IF this is not a full version
		if (!fullVersion && !markerToCheck.getResource().equals(originalMarker.getResource())) {
			return false;
		}
		// Ignore markers in resources that are not accessible
		if (!markerToCheck.getResource().isAccessible()) {
			return false;
		}
		if (!nameCheck(markerToCheck)) {
			return false;
		}
		return true;
	}

	public abstract boolean nameCheck(IMarker markerToCheck);
}
