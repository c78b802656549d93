/*
 * Stand-in (stubs/) for the outside overlay-pages library: written from its callers in this project.
 * The workspace store is the instance-scope node of the plug-in com.zenbenex.eulumdat.tools (the node its
 * AbstractUIPlugin preference store writes); project settings are kept in the project scope under the same
 * qualifier and are used for a page only while that page's "use project settings" flag is set on the project.
 */
package com.bdaum.overlaypages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public final class OverlayUtils {

	/** qualifier of the workspace and project preference nodes */
	public static final String QUALIFIER = "com.zenbenex.eulumdat.tools"; //$NON-NLS-1$

	/** suffix of the per-page key telling that a project uses its own settings */
	public static final String USE_PROJECT_SETTINGS = ".useProjectSettings"; //$NON-NLS-1$

	private static IPreferenceStore workspaceStore;

	private OverlayUtils() {
	}

	/**
	 * @return the project's store when the project uses its own settings for the page, else the workspace store
	 */
	public static IPreferenceStore getStoreToUse(IProject project, String pageId) {
		if (project != null && project.isAccessible()) {
			IPreferenceStore projectStore = getProjectStore(project);
			if (projectStore.getBoolean(pageId + USE_PROJECT_SETTINGS)) {
				return projectStore;
			}
		}
		return getWorkspaceStore();
	}

	/** @return the project-scope store of the project */
	public static ScopedPreferenceStore getProjectStore(IProject project) {
		return new ScopedPreferenceStore(new ProjectScope(project), QUALIFIER);
	}

	/** @return the workspace (instance-scope) store */
	public static synchronized IPreferenceStore getWorkspaceStore() {
		if (workspaceStore == null) {
			workspaceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, QUALIFIER);
		}
		return workspaceStore;
	}
}
