package com.zenbenex.eulumdat.tools;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the natures of the Eulumdat tools plug-ins that are known to the workbench.
 */
public final class ProjectStateManager {

	private static final ProjectStateManager instance = new ProjectStateManager();

	private final Set<String> natures = new CopyOnWriteArraySet<String>();

	private ProjectStateManager() {
		// singleton, use getInstance
	}

	public static ProjectStateManager getInstance() {
		return instance;
	}

	/** register a project nature of a tools plug-in */
	public void addNature(String natureId) {
		natures.add(natureId);
	}

	/** the registered natures */
	public Set<String> getNatures() {
		return natures;
	}
}
