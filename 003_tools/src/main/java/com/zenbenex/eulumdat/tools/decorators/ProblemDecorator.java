/*
 * Puts an error or warning overlay at the bottom left of EULUMDAT and IES files, chosen by the
 * highest problem-marker severity on the file itself. Other elements, inaccessible files, and
 * files with only info markers or none are left undecorated. A failure while reading markers is
 * logged, and the label stays plain.
 */
package com.zenbenex.eulumdat.tools.decorators;

import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.utils.Utils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Marks EULUMDAT and IES files with problems by an error or warning overlay.
 */
public class ProblemDecorator extends AbstractEulumdatDecorator {

	public static final String ID = "com.zenbenex.eulumdat.tools.decorators.ProblemDecorator"; //$NON-NLS-1$

	public static ProblemDecorator getDecoratorInstance() {
		return (ProblemDecorator) getDecoratorInstance(ID);
	}

	@Override
	public void decorate(Object element, IDecoration decoration) {
		// The pattern binds file only for an IFile, and the accessibility check comes before the
		// marker lookup, which fails on a resource that does not exist.
		if (!(element instanceof IFile file) || !file.isAccessible()
				|| !(Utils.isEulumdat(file) || Utils.isIES(file))) {
			return;
		}
		try {
			// DEPTH_ZERO with includeSubtypes true counts problem markers of any subtype on this
			// file only. With no marker the result is -1, which matches neither branch.
			int severity = file.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
			ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
			if (severity == IMarker.SEVERITY_ERROR) {
				decoration.addOverlay(images.getImageDescriptor(ISharedImages.IMG_DEC_FIELD_ERROR), IDecoration.BOTTOM_LEFT);
			} else if (severity == IMarker.SEVERITY_WARNING) {
				decoration.addOverlay(images.getImageDescriptor(ISharedImages.IMG_DEC_FIELD_WARNING), IDecoration.BOTTOM_LEFT);
			}
		} catch (CoreException e) {
			Logger.logError("Unable to decorate with problems", e);
		}
	}
}
