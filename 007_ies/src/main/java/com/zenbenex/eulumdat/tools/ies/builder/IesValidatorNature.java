/*
 * Adds a build command for IesValidatorBuilder.BUILDER_ID to the project's build spec on configure
 * and removes every such command on deconfigure. Both read the project given to setProject, so
 * setProject must be called first.
 */
package com.zenbenex.eulumdat.tools.ies.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Project nature com.zenbenex.eulumdat.tools.ies.iesValidatorNature: adds the IES validator
 * builder to the project's build spec, and removes it again.
 */
public class IesValidatorNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		// The build spec array is copied into a mutable list, edited, then written back through
		// setBuildSpec and setDescription.
		List<ICommand> commands = new ArrayList<>(Arrays.asList(desc.getBuildSpec()));
		// A second configure finds the existing command and returns without writing, so the
		// builder is never listed twice.
		for (ICommand command : commands) {
			if (command.getBuilderName().equals(IesValidatorBuilder.BUILDER_ID)) {
				return;
			}
		}
		ICommand command = desc.newCommand();
		command.setBuilderName(IesValidatorBuilder.BUILDER_ID);
		commands.add(command);
		desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(desc, null);
	}

	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		List<ICommand> commands = new ArrayList<>(Arrays.asList(desc.getBuildSpec()));
		// The description is saved only when removeIf dropped a command.
		if (commands.removeIf(c -> c.getBuilderName().equals(IesValidatorBuilder.BUILDER_ID))) {
			desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
			project.setDescription(desc, null);
		}
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
