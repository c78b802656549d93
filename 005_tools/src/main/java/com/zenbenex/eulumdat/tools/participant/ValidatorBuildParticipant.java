package com.zenbenex.eulumdat.tools.participant;

import com.zenbenex.data.IEulumdat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A participant in build, called during pre/post build of projects and files
 * within projects.
 * <p>
 * Implementations should subclass
 * {@link com.zenbenex.eulumdat.tools.participant.AbstractValidatorBuildParticipant}
 * which sets up dummy implementations of the methods in this interface.
 */
public interface ValidatorBuildParticipant {

	/**
	 * Called after the given eulumdatFile is validated.
	 * <p>
	 * Subclasses can do interesting things here in response to the last build
	 * process.
	 * </p>
	 *
	 * @param eulumdatFile
	 *            The Eulumdat file that was built
	 * @param eulumdat
	 * @param monitor
	 *            Progress monitor that can be used to terminate the build
	 * @return {@code true} if a CancellationException should be thrown
	 */
	public boolean postFile(IFile eulumdatFile, IEulumdat eulumdat,
			IProgressMonitor monitor);

	/**
	 * Called after the project is validated.
	 * <p>
	 * Subclasses can do interesting things here in response to the last build
	 * process.
	 * </p>
	 *
	 * @param project
	 *            The project that was built
	 * @param monitor
	 *            Progress monitor that can be used to terminate the build
	 * @return {@code true} if a CancellationException should be thrown
	 */
	public boolean postProject(IProject project, IProgressMonitor monitor);

	/**
	 * Called before the given eulumdatFile is validated.
	 * <p>
	 * Subclasses can do interesting things here in preparation for the
	 * imminent build process.
	 * </p>
	 *
	 * @param eulumdatFile
	 *            The Eulumdat File that will be built
	 * @param eulumdat
	 * @param monitor
	 *            Progress monitor that can be used to terminate the build
	 * @return {@code true} if a CancellationException should be thrown
	 */
	public boolean preFile(IFile eulumdatFile, IEulumdat eulumdat,
			IProgressMonitor monitor);

	/**
	 * Called before the project is validated.
	 * <p>
	 * Subclasses can do interesting things here in preparation for the
	 * imminent build process.
	 * </p>
	 *
	 * @param project
	 *            The project that will be built
	 * @param monitor
	 *            Progress monitor that can be used to terminate the build
	 * @return {@code true} if a CancellationException should be thrown
	 */
	public boolean preProject(IProject project, IProgressMonitor monitor);
}
