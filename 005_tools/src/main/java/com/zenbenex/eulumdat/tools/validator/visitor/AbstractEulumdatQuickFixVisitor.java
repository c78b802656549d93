/*
 * Resource visitor that rewrites every Eulumdat file it meets. It parses the file, lets a subclass
 * change the parsed data through applyVisitFix, and writes the result back as UTF-8 text. The file
 * being handled is stored in a field, so getFile and getProgressMessage hold meaningful values
 * only during or after a visit.
 */
package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.EulumdatFactory;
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

/**
 * 
 * Modify all Eulumdat Files in folders
 * 
 */
public abstract class AbstractEulumdatQuickFixVisitor implements IResourceVisitor {
	protected final IProgressMonitor monitor;
	private IFile file;

	public AbstractEulumdatQuickFixVisitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public abstract Eulumdat2 applyVisitFix(Eulumdat2 eu);

	public abstract String getErrorMessage();

	public IFile getFile() {
		return file;
	}

	public String getProgressMessage() {
		return "Changing " + getFile().getName();
	}

	public final boolean visit(final IResource resource) throws CoreException {

		if (Utils.isEulumdat(resource)) {
			file = (IFile) resource;
			// The monitor may be null, so progress is reported only when one was given.
			if (monitor != null)
				monitor.subTask(getProgressMessage());
			try (InputStream isa = new BufferedInputStream(getFile().getContents())) {

				// deserialize and modify
				final Eulumdat2 eu = EulumdatFactory.eulumdatFromInputStream(isa, getFile().getName());
				isa.close();

				Eulumdat2 visitFix = applyVisitFix(eu);

				// serialize and write back to the IFile
				final InputStream ist = new ByteArrayInputStream(visitFix.toString().getBytes("UTF-8"));
				// The contents are replaced with force and keepHistory both true, and with no
				// progress monitor.
				getFile().setContents(ist, true, true, null);

			} catch (ParserException | IOException e) {
				// Parse and I/O failures are rethrown as a CoreException that carries the
				// subclass's error message and the original cause.
				throw new CoreException(EulumdatValidatorLogger.createStatus(IStatus.ERROR, 0, getErrorMessage(), e));
			}
			return false;
		}
		// Returns true only for non-file resources, so containers are descended into while files
		// that are not Eulumdat are skipped.
		return resource instanceof IFile ? false : true;
	}
}
