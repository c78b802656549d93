/*
 * Debug participant that prints the project path in preProject and the file path in preFile to
 * standard output; both return false.
 */
package com.zenbenex.eulumdat.tools.sandbox.participant;

import com.zenbenex.data.IEulumdat;
import com.zenbenex.eulumdat.tools.participant.AbstractValidatorBuildParticipant;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class TestParticipant extends  AbstractValidatorBuildParticipant {
	@Override
	public boolean preFile(IFile file, IEulumdat eu, IProgressMonitor monitor) {
		System.out.println("TestParticipant.preFile() "+file.getFullPath());
		return false;
	}
	
	@Override
	public boolean preProject(IProject project, IProgressMonitor monitor) {
		System.out.println("TestParticipant.preProject() "+project.getFullPath());
		return false;
	}

}
