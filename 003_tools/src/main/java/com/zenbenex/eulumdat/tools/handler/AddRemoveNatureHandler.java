package com.zenbenex.eulumdat.tools.handler;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.Arrays;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Adds the EULUMDAT validator nature to the selected projects, or removes it where present.
 */
public class AddRemoveNatureHandler extends AbstractHandler {

	private static final String NATURE_ID = "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStructuredSelection sel = HandlerUtil.getCurrentStructuredSelection(event);
		for (Object object : sel.toArray()) {
			IProject project = Adapters.adapt(object, IProject.class);
			if (project != null && project.isOpen()) {
				try {
					toggleNature(project);
				} catch (CoreException e) {
					Logger.logError("Cannot change nature of " + project.getName(), e);
					throw new ExecutionException("Cannot change nature of " + project.getName(), e);
				}
			}
		}
		return null;
	}

	/**
	 * Toggles the validator nature on a project
	 */
	public static void toggleNature(IProject project) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		String[] newNatures;
		if (Arrays.asList(natures).contains(NATURE_ID)) {
			newNatures = Arrays.stream(natures).filter(n -> !NATURE_ID.equals(n)).toArray(String[]::new);
		} else {
			newNatures = Arrays.copyOf(natures, natures.length + 1);
			newNatures[natures.length] = NATURE_ID;
		}
		description.setNatureIds(newNatures);
		project.setDescription(description, null);
	}
}
