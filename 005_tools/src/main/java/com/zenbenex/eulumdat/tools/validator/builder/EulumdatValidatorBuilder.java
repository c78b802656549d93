/*
 * Validates EULUMDAT files as an Eclipse incremental project builder, with problems recorded as
 * markers and parsed values kept as session properties. build() chooses a full or an incremental
 * pass and runs it under the workspace with the project as the scheduling rule. The resource
 * visitors pass each file to processEulumdat, which clears old results, parses the file, stores
 * properties and runs the checker list. Participants are collected at the start of each build,
 * with the preflight checker first, and receive pre and post hooks for the project and for each
 * file. The progress field is shared between the passes and the visitors, so a pass must assign it
 * before it visits anything.
 */
package com.zenbenex.eulumdat.tools.validator.builder;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.eulumdat.tools.decorators.AbstractEulumdatDecorator;
import com.zenbenex.eulumdat.tools.decorators.ProblemDecorator;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.participant.EulumdatValidatorParticipantsManager;
import com.zenbenex.eulumdat.tools.participant.PreflightChecker;
import com.zenbenex.eulumdat.tools.participant.ValidatorBuildParticipant;
import com.zenbenex.eulumdat.tools.properties.EulumdatProperty;
import com.zenbenex.eulumdat.tools.utils.BuilderUtils;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.checker.CheckerList;
import com.zenbenex.eulumdat.tools.validator.checker.ProblemReporter;
import com.zenbenex.eulumdat.tools.validator.visitor.CountingResourceVisitor;
import com.zenbenex.eulumdat.tools.validator.visitor.CountingTester;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.Stopwatch;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class EulumdatValidatorBuilder extends IncrementalProjectBuilder
{

	/**
	 * Identifier handed to the participants manager when it looks up the participants active for
	 * this project.
	 */
	private static final String PARTICIPANTS_PREFERENCE_PAGE = "com.zenbenex.eulumdat.tools.sandbox.preference.ParticipantsPreferencePage";
	/**
	 * Replaced at the start of every build with a fresh list for the current project, after the
	 * old one is cleared.
	 */
	CheckerList checkers;
	/**
	 * Used only to count files by name, so that the full pass can give beginTask a total.
	 */
	private final CountingTester eulumdatCounterTester;
	/**
	 * Rebuilt by extensionsGetActive on every build; list order is the order in which the hooks
	 * are called.
	 */
	private List<ValidatorBuildParticipant> participants;
	/**
	 * Incremental visitor: added files, and changed files whose flags include content or
	 * replacement, are processed, while removed files are ignored. It returns true for containers
	 * so the walk goes into folders, and false for files.
	 */
	class BuildDeltaVisitor implements IResourceDeltaVisitor
	{

		@Override
		public boolean visit(IResourceDelta delta) throws CoreException
		{
			// Cancelling or interrupting the build stops the walk below this delta.
			if (progress.isCanceled() || isInterrupted()) {
				return false;
			}
			IResource resource = delta.getResource();
			if (resource instanceof IFile)
			{
				switch (delta.getKind()) {
				case IResourceDelta.ADDED:

					// handle added resource
					progress.subTask(resource.getName());
					processEulumdat(resource);
					progress.worked(1);

					break;
				case IResourceDelta.REMOVED:
					break;
				case IResourceDelta.CHANGED:
					progress.subTask(resource.getName());
					int flags = delta.getFlags();
					// A change that carries only other flags, such as IResourceDelta.MARKERS, sets
					// the subtask but is neither validated nor counted as work.
					if ((flags & IResourceDelta.CONTENT) != 0
							|| (flags & IResourceDelta.REPLACED) != 0)

					{
						processEulumdat(resource);
						progress.worked(1);
					}
					// handle changed resource

					break;
				}
				// return false to prevent further recursion
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Full-build visitor that sends every file to processEulumdat, which skips non-EULUMDAT files
	 * itself, and reports one unit of work for each file.
	 */
	class BuildResourceVisitor implements IResourceVisitor
	{
		@Override
		public boolean visit(IResource resource)
		{
			if (progress.isCanceled() || isInterrupted())
			{
				return false;
			}
			if (resource instanceof IFile)
			{
				progress.subTask(" checking " + resource.getName());
				processEulumdat(resource);
				progress.worked(1);
				return false;
			} else {
				return true;
			}
		}

	}

	/**
	 * Only detects whether any changed file in the delta is named exactly match. After a hit,
	 * lamplist stays true and every further visit returns false, which ends the walk early.
	 */
	class ContainsResourceVisitor implements IResourceDeltaVisitor
	{
		private boolean lamplist = false;
		private final String match;

		public ContainsResourceVisitor(String match) {
			this.match = match;
		}

		public boolean isLamplist()
		{
			return lamplist;
		}

		@Override
		public boolean visit(IResourceDelta resource)
		{
			if (progress.isCanceled() || lamplist || isInterrupted())
			{
				return false;
			}
			// Non-file deltas return true, so the search continues into folders.
			if (resource != null && resource.getResource() instanceof IFile)
			{
				IFile file = (IFile)resource.getResource();
				if (file.getName().equals(match)) {
					lamplist = true;
				}
				return false;
			} else {
				return true;
			}
		}


	}

	public EulumdatValidatorBuilder() {
		// The test uses the file name only, so counting needs no file contents.
		eulumdatCounterTester = r -> Utils.isEulumdat(r.getName());
	}
	@Override
	protected IProject[] build(int kind, @SuppressWarnings("rawtypes") Map args, final IProgressMonitor monitor) throws CoreException
	{
		// Participants are reloaded first, so the hooks in this build reflect their current state.
		extensionsGetActive();
		if (checkers != null)
		{
			checkers.clear();
		}
		checkers = new CheckerList(getProject());

		if (Platform.inDevelopmentMode()) {
			System.out.println("EulumdatValidatorBuilder.build() " + getProject().getName() + "|" +  kind + " with " + checkers.toString());
		}
		// Pass selection: FULL_BUILD, or a null delta (no earlier build state), gives a full pass.
		// When checkers ask for it and the delta contains converter.lamps, the pass is also full.
		// Anything else is incremental.
		if (kind == FULL_BUILD) {
			// The flag 1 is IWorkspace.AVOID_UPDATE, which batches resource-change notifications
			// until the pass ends, and the project is the scheduling rule.
			ResourcesPlugin.getWorkspace().run(m -> fullEulumdatBuild(m), getProject(), 1, monitor);
		} else {
			IResourceDelta delta = getDelta(getProject());
			if (delta == null) {
				ResourcesPlugin.getWorkspace().run(m -> fullEulumdatBuild(m), getProject(), 1, monitor);
			} else if (checkers.rebuildOnLampsChange()){
				try {
					// a changed lamp list invalidates every file, so it forces a full build
					ContainsResourceVisitor converter = new ContainsResourceVisitor("converter.lamps");
					delta.accept(converter);
					if (converter.isLamplist()) {
						ResourcesPlugin.getWorkspace().run(m -> fullEulumdatBuild(m), getProject(), 1, monitor);
					} else {
						ResourcesPlugin.getWorkspace().run(m -> incrementalEulumdatBuild(delta, m), getProject(), 1, monitor);
					}
				} catch (CoreException e) {
					// If the delta scan fails, the error is logged and no pass runs in this build.
					EulumdatValidatorLogger.logError("Problem preparing build", e);
				}
			} else {
				ResourcesPlugin.getWorkspace().run(m -> incrementalEulumdatBuild(delta, m), getProject(), 1, monitor);
			}
		}
		// Returning null requests no deltas from other projects on the next build.
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException
	{
		try {
			// Only this builder's problem marker type is removed, across the whole project.
			ResourcesPlugin.getWorkspace().run(m -> BuilderUtils.deleteMarkers(getProject(), "com.zenbenex.eulumdat.tools.validator.eulumdatProblem"),
					getProject(), 1, monitor);
		} catch (CoreException e) {
			EulumdatValidatorLogger.logError("Problem doing clean build", e);
		}

	}


    private void extendPostFile(IFile file, Eulumdat2 eu, IProgressMonitor monitor) {
    	boolean result = false;
    	// Participants get postFile in list order, after the built-in checks have either run or
    	// been skipped.
    	for (ValidatorBuildParticipant participant: participants)  {
    		result |= participant.postFile(file, eu, monitor);
    	}
    }

    private void extendPostProject(IProgressMonitor monitor) {
    	boolean result = false;
    	for (ValidatorBuildParticipant participant: participants)  {
    		result |= participant.postProject(getProject(), monitor);
    	}
    }

    private boolean extendPreFile(IFile file, Eulumdat2 eu, IProgressMonitor monitor) {
    	boolean result = false;
    	// Because |= does not short-circuit, every participant is called even after one returns
    	// true.
    	for (ValidatorBuildParticipant participant: participants)  {
    		result |= participant.preFile(file, eu, monitor);
    	}
    	return result;
    }

    /**
     * A true result makes a pass return before visiting any file, but the pass's finally block
     * still calls postProject.
     */
    private boolean extendPreProject(IProgressMonitor monitor) {
    	boolean result = false;
    	for (ValidatorBuildParticipant participant: participants)  {
    		result |= participant.preProject(getProject(), monitor);
    	}
    	return result;
    }


    /**
	 * Gets extension participants state
	 */
	private void extensionsGetActive() {
		participants = new ArrayList<>();
		participants.add(PreflightChecker.getInstance());
		participants.addAll(EulumdatValidatorParticipantsManager.getInstance().getActiveParticipants(getProject(), PARTICIPANTS_PREFERENCE_PAGE));
	}

	/**
	 * Clears earlier results for one file: its problem markers, its decorator state and its stored
	 * session property, so stale values do not survive a failed parse.
	 */
	private static void cleanEulumdat(final IResource resource)
	{
		IFile file = null;
		if (resource instanceof IFile)
		{
			file = (IFile)resource;
			BuilderUtils.deleteMarkers(file, "com.zenbenex.eulumdat.tools.validator.eulumdatProblem");
			AbstractEulumdatDecorator.refresh(ProblemDecorator.getDecoratorInstance(), file);
			try
			{
				// The property is cleared only when it is set, which avoids a needless write.
				Object p = file.getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY);
				if (p != null)
					file.setSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY, null);
			} catch (CoreException e)
			{
				Logger.logError("Error occurred during cleaning " + resource.getName(), e);
			}
		}
	}

	/**
	 * Starts as a no-op monitor until a pass assigns the monitor from the workspace run; the inner
	 * visitors read it.
	 */
	private IProgressMonitor progress = new NullProgressMonitor();

	/**
	 * Checks every eulumdat file present in builders project. Additionally, postProject and preProject are called.
	 *
	 * @param monitor
	 */
	protected void fullEulumdatBuild(final IProgressMonitor monitor)
	{
		Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();
		int count = 0;
		try
		{
			progress = monitor;
			// For an inaccessible project nothing is visited, count stays 0, and postProject is
			// skipped.
			if (getProject().isAccessible())
			{
				if (extendPreProject(monitor)) {
					return;
				}
				// The first walk only counts EULUMDAT files for the progress total; the second
				// walk validates them.
				CountingResourceVisitor counter = new CountingResourceVisitor(monitor, eulumdatCounterTester);
				getProject().accept(counter, IResource.NONE);
				count = counter.getCount();
				progress.beginTask("Validating (full) EULUMDAT files in " + getProject().getName(), count);
				getProject().accept(new BuildResourceVisitor());
			}
		} catch (CoreException e)
		{
			EulumdatValidatorLogger.logError("Problem doing full EULUMDAT build on '" + getProject().getName() + "'", e);
		} finally {
			progress = monitor;
			if (getProject().isAccessible()) {
				extendPostProject(monitor);
			}
			stopwatch.stop();
			// Count is the number of counted files, or 0 if an error occurs before counting
			// finishes.
			String message = "Completed full EULUMDAT build of '" + getProject().getName() + "' " + count + " files in " + stopwatch.getElapsed();
			EulumdatValidatorLogger.logInfo(message);
			progress.done();
		}
	}

	@Override
	public ISchedulingRule getRule(int kind, @SuppressWarnings("rawtypes") Map<String, String> args) {
		// Matches the rule that build() passes to workspace.run.
		return getProject();
	}

	/**
	 * Checks only these .eulumdat files from delta
	 *
	 * @param delta
	 * @param monitor
	 */
	protected void incrementalEulumdatBuild(final IResourceDelta delta, final IProgressMonitor monitor)
	{
		Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();
		int count = 0;
		try
		{
			if (extendPreProject(monitor)) {
				return;
			}
			progress = monitor;
			// This counts direct children of the project delta, not files: one changed folder
			// holding three files gives a total of 1.
			count = delta.getAffectedChildren().length;
			progress.beginTask("Validating (incremental) EULUMDAT files in " + getProject().getName(), count);
			delta.accept(new BuildDeltaVisitor());
		} catch (CoreException e)
		{
			EulumdatValidatorLogger.logError("Problem doing incremental EULUMDAT build on '" + getProject().getName() + "'", e);
		} finally
		{
			if (getProject().isAccessible()) {
				extendPostProject(monitor);
			}
			progress.done();
			stopwatch.stop();
			EulumdatValidatorLogger.logInfo("Completed incremental EULUMDAT build of '" + getProject().getName() + "' " + count + " files in " + stopwatch.getElapsed());
		}
	}

	/**
	 * Per-file pipeline: filter, clear, refresh, parse, hooks, checks, decorator refresh.
	 */
	private void processEulumdat(final IResource resource)
	{
		IFile file = null;
		// Non-EULUMDAT resources return before clearing, so any markers on them stay in place.
		if (!Utils.isEulumdat(resource)) {
			return;
		}
		// Old markers and the old property go first, so a failed parse leaves only the new parse
		// error behind.
		cleanEulumdat(resource);
		file = (IFile)resource;
		ProblemReporter pr = new EulumdatProblemReporter(file);
		try {
			// Syncs the file with the file system so getContents sees the current contents; a
			// failure here is only logged.
			file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		} catch (CoreException e) {
			EulumdatValidatorLogger.logError("Problem refreshing file system: " + e.getMessage(), e);
		}
		try (InputStream contents = file.getContents())
		{
			Eulumdat2 eu = EulumdatFactory.eulumdatFromInputStream(contents, resource.getName());
			// Properties and checker validation are skipped when any participant's preFile returns
			// true.
			if (!extendPreFile(file, eu, progress)) { // if any participant returns true, the built-in checks are skipped
				PropertyBuilder.addProperties(file, eu);
				checkers.validateEulumdat(file.getName(), eu, pr);
			}
			// postFile runs even when the built-in checks were skipped.
			extendPostFile(file, eu, progress);
			AbstractEulumdatDecorator.refresh(ProblemDecorator.getDecoratorInstance(), file);
		} catch (ParserException e)
		{
			// Parse errors become an error-severity problem at the line the parser reports. All
			// other failures are only logged and add no marker.
			pr.report(e.getMessage(), e.getLineNumber(), IMarker.SEVERITY_ERROR, Eulumdat2.class.getName());
		} catch (AssertionError e)
		{
			EulumdatValidatorLogger.logError("Assertion Problem parsing Eulumdat: " + e.getMessage(), e);
		} catch (IOException e)
		{
			EulumdatValidatorLogger.logError("IO Problem parsing Eulumdat: " + e.getMessage(), e);
		} catch (CoreException e) {
			EulumdatValidatorLogger.log(e.getStatus());
		}
	}

}
