/*
 * Resource visitor that rewrites each EULUMDAT file it meets: it parses the file, builds a tidied
 * read-only copy through EulumdatFactory and writes that copy's text back as UTF-8. Containers
 * return true so the traversal descends, while files return false. Parse or I/O errors become a
 * CoreException, which stops the traversal at that file.
 */
package com.zenbenex.eulumdat.tools.sandbox.visitor;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.exceptions.ParserException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class OverlappingCPlanesRemoverVisistor implements IResourceVisitor {

	private static final String ERROR_WHILE_FIXING = "Error while fixing overlappin C-plane at 0° and 360° "; //$NON-NLS-1$
	/**
	 * Optional; null skips sub-task reporting.
	 */
	private IProgressMonitor monitor;

	public OverlappingCPlanesRemoverVisistor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public boolean visit(IResource resource) throws CoreException {
		
		if (Utils.isEulumdat(resource)) {
			IFile file = (IFile) resource;
			if (monitor != null)
				monitor.subTask("Changing " + file.getName()); //$NON-NLS-1$

			// Closed early by the explicit close below and again by try-with-resources; closing an
			// already closed stream has no effect.
			try (InputStream contents = new BufferedInputStream(file.getContents())) {
				Eulumdat2 eu = EulumdatFactory.eulumdatFromInputStream(contents, file.getName());
				// release the file before writing it back
				contents.close();
				// Built from the parsed Eulumdat2; its toString() supplies the complete new file
				// content.
				IEulumdatRO ro = EulumdatFactory.eulumdatROTidy(eu,false, true);
			
				InputStream source = new ByteArrayInputStream(ro.toString().getBytes("UTF-8")); //$NON-NLS-1$
				// force=true writes even if the resource is out of sync with the file system,
				// keepHistory=true keeps the previous content in local history, and the null
				// monitor reports no progress for the write itself.
				file.setContents(source, true, true, null);
			} catch (ParserException | IOException e) {
				throw new CoreException(EulumdatValidatorLogger.createStatus(IStatus.ERROR, 0, ERROR_WHILE_FIXING, e));
			}
			return false;
		}
		// descend into containers only; other files are skipped
		return !(resource instanceof IFile);
	}

}
