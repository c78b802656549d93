/*
 * Runs full builds with one named builder over every accessible workspace project that has a given
 * nature, optionally limited to a single project. The job visits the projects under the workspace
 * root. Each match is either built inline or handed to its own workspace job, which receives the
 * project and builder through job properties. After a visit without errors the builder's run count
 * goes up, and hasRunOnce reports that count per nature.
 */
package com.zenbenex.eulumdat.tools.utils;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A rebuilder builds all projects with a given nature and 
 * a specific builder
 * 
 */
public class Rebuilder extends Job {
	/**
	 * Per-project build job; PROJECT_KEY and BUILDER_KEY must be set before it is scheduled,
	 * because runInWorkspace reads them.
	 */
	private final class StartupWorkspaceBuildJob extends WorkspaceJob {
		@Override
		public boolean belongsTo(Object family) {
			if(family.equals("com.zenbenex.eulumdat.tools")) { return true; }
			return super.belongsTo(family);
		}
		
		private StartupWorkspaceBuildJob(String name) {
			super(name);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.resources.WorkspaceJob#runInWorkspace(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public IStatus runInWorkspace(IProgressMonitor mon) throws CoreException {
			try {
				IProject p = (IProject) getProperty(PROJECT_KEY);
				String b = (String) getProperty(BUILDER_KEY);
				p.build(IncrementalProjectBuilder.FULL_BUILD, b, null, mon);
			} catch(CoreException e) {
				IStatus status = Logger.createStatus(IStatus.ERROR, 0,
						"Build Problem", e);
				Logger.log(status);
				return status;
			}
			return Status.OK_STATUS;
		}
		
	}
	
	private static final QualifiedName BUILDER_KEY = new QualifiedName("pars", "builder");
	private static final QualifiedName PROJECT_KEY = new QualifiedName("pars", "project");
	
	/**
	 * Counts completed visits per builder id and is shared by all instances; every access holds
	 * the map's lock.
	 */
	private static Map<String, Long> runs = new HashMap<String, Long>();
	
	public static boolean hasRunOnce(String natureID) {
		try {
			String builderName = BuilderUtils.findBuilder(natureID);
			Long count;
			synchronized(runs) {
				count = runs.get(builderName);
			}
			// A missing or non-positive count means no completed visit.
			if(count==null || count<=0) { return false; }
			return true;
		} catch (CoreException e) {
			Logger.logError("Cannot determine whether has run once", e);
			return false;
		}
	}
	
	private static void incrementRuns(String builderName) {
		synchronized(runs) {
			Long n = runs.get(builderName);
			if(n==null) { n=0L; }
			runs.put(builderName, n+1);
		}
	}

	private final String nature;
	private final String builder;
	
	public Rebuilder(String name, String nature, String builder) {
		super(name);
		this.nature=nature;
		this.builder=builder;
	}

	public Rebuilder(String name, String nature, String builder, IProject project) {
		this(name, nature, builder);
		projectToRebuild = project;
		// The scheduling rule on the project keeps this job from running alongside other jobs
		// whose rules conflict with that project.
		setRule(project);
	}

	/**
	 * When true, each matching project gets its own scheduled job; when false, builds run one
	 * after another inside this job under its monitor.
	 */
	protected boolean parallelBuilds = true;
	
	@Override
	public boolean belongsTo(Object family) {
		if(family.equals("com.zenbenex.eulumdat.tools")) { return true; }
		return super.belongsTo(family);
	}
	
	private IProject projectToRebuild;
	
	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IResourceVisitor visitor = new IResourceVisitor() {
			public boolean visit(IResource resource) throws CoreException {
				// The workspace root is not a project, so it returns true and its projects get
				// visited.
				if(!(resource instanceof IProject)) {
					return true;
				}
				IProject project = (IProject) resource;
				if(monitor.isCanceled()) {
					return false;
				}
				if(!project.isAccessible()) {
					return false;
				}
				if (!project.hasNature(nature)) { return false; }
				if(projectToRebuild!=null) {
					if (!project.equals(projectToRebuild)) { 
						return false; 
					}
				}
				if(parallelBuilds) {
					WorkspaceJob buildJob = new StartupWorkspaceBuildJob("Checking  "+project.getName()+" with "+builder);
					buildJob.setProperty(BUILDER_KEY, builder);
					buildJob.setProperty(PROJECT_KEY, project);
					buildJob.schedule();
				} else {
					project.build(IncrementalProjectBuilder.FULL_BUILD, builder,
							null, monitor);
				}
				// Returning false stops the visit from descending into the project's folders and
				// files.
				return false;
			}
		};
		try {
			workspace.getRoot().accept(visitor);
			// With parallel builds this counts a run once the jobs are scheduled, not when they
			// finish.
			incrementRuns(builder);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			Logger.logError("Error occured during rebuild", e);
			return new Status(IStatus.ERROR, "com.zenbenex.eulumdat.tools", 0, "CoreException", e);
		}
	}
	
}
