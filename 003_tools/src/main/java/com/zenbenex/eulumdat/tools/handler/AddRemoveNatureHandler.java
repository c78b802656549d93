package com.zenbenex.eulumdat.tools.handler;

import com.zenbenex.eulumdat.tools.ProjectStateManager;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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
 * Adds the validator natures to the selected projects, or removes them where present.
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
	 * Toggles the validator natures on a project: the EULUMDAT one and those the tools plug-ins registered with the
	 * ProjectStateManager are all added, or all removed where the EULUMDAT one is present.
	 */
	public static void toggleNature(IProject project) throws CoreException {
		IProjectDescription description = project.getDescription();
		List<String> natures = new ArrayList<>(Arrays.asList(description.getNatureIds()));
		Set<String> toggled = new LinkedHashSet<>(ProjectStateManager.getInstance().getNatures());
		toggled.add(NATURE_ID);
		if (natures.contains(NATURE_ID)) {
			natures.removeAll(toggled);
		} else {
			toggled.removeAll(natures);
			natures.addAll(toggled);
		}
		description.setNatureIds(natures.toArray(String[]::new));
		project.setDescription(description, null);
	}
}
