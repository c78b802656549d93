/*
 * Gives each ValidatorBuildParticipant hook a do-nothing body that returns false, meaning no
 * cancellation is asked for. Subclasses then override only the hooks they need. The two project
 * hooks are synchronized on the participant instance; the two file hooks are not.
 */
package com.zenbenex.eulumdat.tools.participant;

import com.zenbenex.data.IEulumdat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Dummy implementations of the various build participant methods. These should
 * be overridden by subclasses as need arises.
 */
public abstract class AbstractValidatorBuildParticipant implements
		ValidatorBuildParticipant {

	@Override
	public boolean postFile(IFile eulumdatFile, IEulumdat eulumdat,
			IProgressMonitor monitor) {
		return false;
	}

	@Override
	public synchronized boolean postProject(IProject project,
			IProgressMonitor monitor) {
		return false;
	}

	@Override
	public boolean preFile(IFile eulumdatFile, IEulumdat eulumdat,
			IProgressMonitor monitor) {
		return false;
	}

	@Override
	public synchronized boolean preProject(IProject project,
			IProgressMonitor monitor) {
		return false;
	}

}
