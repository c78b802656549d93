/*
 * Validates the IES files of a project and reports problems as workspace markers of MARKER_TYPE. A
 * full build counts the IES files first, so progress has a total, and then visits every file. An
 * incremental build walks the resource delta instead. Either build stores its monitor in the
 * shared progress field, which the inner visitors read for cancellation and progress ticks. For
 * each IES file, processIES clears its old markers, refreshes the problem decorator, runs one of
 * two checkers and then parses the file, so checker and parser markers end up side by side.
 */
package com.zenbenex.eulumdat.tools.ies.builder;

import com.bdaum.overlaypages.OverlayUtils;
import com.zenbenex.data.IesFactory;
import com.zenbenex.errors.IProblemReporter;
import com.zenbenex.eulumdat.tools.decorators.AbstractEulumdatDecorator;
import com.zenbenex.eulumdat.tools.decorators.ProblemDecorator;
import com.zenbenex.eulumdat.tools.ies.IesValidatorLogger;
import com.zenbenex.eulumdat.tools.ies.checker.IESChecker;
import com.zenbenex.eulumdat.tools.ies.checker.IESChecker4;
import com.zenbenex.eulumdat.tools.ies.preferences.ValidatorPreferencePage;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.utils.BuilderUtils;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.eulumdat.tools.validator.visitor.CountingResourceVisitor;
import com.zenbenex.eulumdat.tools.validator.visitor.CountingTester;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.Stopwatch;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class IesValidatorBuilder extends IncrementalProjectBuilder {
    /**
     * Boolean.getBoolean reads the system property once, when the class loads. If it is true,
     * IESChecker4 is used whatever the project preference says.
     */
    private static final boolean ANTLR4 = Boolean.getBoolean("ies.parser.new");
    public static final String MARKER_TYPE = "com.zenbenex.eulumdat.tools.ies.iesProblem";
    public static final String BUILDER_ID = "com.zenbenex.eulumdat.tools.ies.iesValidatorBuilder";
    
    /**
     * Keys of the extra attributes stored on each marker, beside the standard message, severity
     * and position.
     */
    public static final String CHECK = "check";
    public static final String EXPECTED = "expected";
    public static final String FOUND = "found";

    private CountingTester iesCounterTester;

    private static void addMarker(IFile file, String message, int lineNumber, int charStart, int charEnd, int severity, String check, Object expected) {
        try {
            IMarker marker = file.createMarker(MARKER_TYPE);
            marker.setAttribute(IMarker.MESSAGE, message);
            marker.setAttribute(IMarker.SEVERITY, severity);
            marker.setAttribute(CHECK,  check);
            if (charStart < 0 && charEnd < 0 && lineNumber >= 0) {
                marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            } else {
                if (charStart >= 0)
                    marker.setAttribute(IMarker.CHAR_START, charStart);
                if (charEnd >= 0)
                    marker.setAttribute(IMarker.CHAR_END, charEnd);
            }
            
            if (expected != null) {
                // Each map entry becomes its own marker attribute, so every key must be a String
                // or the cast fails. The map is then also stored under EXPECTED as its toString
                // form.
                if (expected instanceof Map<?, ?>) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) expected).entrySet()) {
                        marker.setAttribute((String) entry.getKey(), entry.getValue());
                    }
                }
                // Marker attributes accept String, Boolean and Integer values directly. Any other
                // value is stored as its string form.
                if (expected instanceof String || expected instanceof Boolean || expected instanceof Integer) {
                    marker.setAttribute(EXPECTED,  expected);
                } else {
                    marker.setAttribute(EXPECTED,  expected.toString());
                }
            }
            
        } catch (CoreException e) {
            // A failure to create the marker is logged and swallowed, so one bad marker does not
            // stop the build.
            Logger.logError("Problem creating marker in " + file.getName(), e);
        }
    }
    
    /**
     * Defaults to a no-op monitor so the visitors can be used before any build has set a real one.
     */
    private IProgressMonitor progress = new NullProgressMonitor();

    public IesValidatorBuilder() {
        // Counts only resources whose name Utils.isIES accepts; fullBuild uses this count as its
        // progress total.
        iesCounterTester = res -> Utils.isIES(res.getName());
    }
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.internal.events.InternalBuilder#build(int,
     * java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
     */
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
        // Falls back to a full build when no delta is available for the project, for example when
        // the builder has no saved state. Returning null requests no deltas for other projects.
        if (kind == FULL_BUILD) {
            fullBuild(monitor);
        } else {
            IResourceDelta delta = getDelta(getProject());
            if (delta == null) {
                fullBuild(monitor);
            } else {
                incrementalBuild(delta, monitor);
            }
        }
        return null;
    }

    /**
     * Makes two passes over the project: a counting pass that sizes the progress task, then the
     * validating pass. A CoreException is logged rather than thrown, and the finally block always
     * logs the elapsed time and closes the monitor.
     */
    protected void fullBuild(final IProgressMonitor monitor) throws CoreException {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        try {
            progress = monitor;
            
            CountingResourceVisitor counter = new CountingResourceVisitor(monitor, iesCounterTester);
            getProject().accept(counter, IResource.NONE);
            int work = counter.getCount();
            
            progress.beginTask("Validating IES files", work);
            getProject().accept(new BuildResourceVisitor());
        } catch (CoreException e) {
            IesValidatorLogger.logError("Problem doing full IES build on '" + getProject().getName() + "'", e);
        } finally {
            stopwatch.stop();
            String msg = "Completed full IES build of '" + getProject().getName() + "' in " + stopwatch.getElapsed();
            IesValidatorLogger.logInfo(msg);
            progress.done();
        }
    }

    @Override
    public ISchedulingRule getRule(int kind, Map<String, String> args) {
        // Locks only this project rather than the whole workspace, so builds of other projects can
        // run at the same time.
        return getProject();
    }
    
    protected void incrementalBuild(IResourceDelta delta, final IProgressMonitor monitor)
        throws CoreException {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        try {
            progress = monitor;
            
            // The work total is the number of direct children of the root delta, not the number of
            // files. For example, one changed folder holding three changed files gives a total of
            // 1, while worked is called three times.
            int work = delta.getAffectedChildren().length;
            progress.beginTask("Validating IES files", work);
            delta.accept(new BuildDeltaVisitor());
        } catch (CoreException e) {
            IesValidatorLogger.logError("Problem doing incremental IES build on '" + getProject().getName() + "'", e);
        } finally {
            progress.done();            
            stopwatch.stop();
            String msg = "Completed incremental IES build of '" + getProject().getName() + "' in " + stopwatch.getElapsed();
            IesValidatorLogger.logInfo(msg);
        }
    }

    /**
     * Sets the flag once any file in the delta has exactly the given name. It stops descending at
     * files and keeps descending through containers.
     */
    class ContainsResourceVisitor implements IResourceDeltaVisitor {
        private final String match;
        private boolean lamplist = false;
        
        ContainsResourceVisitor(String match) {
            this.match = match;
        }
        
        @Override
        public boolean visit(IResourceDelta resource) {
            // isInterrupted reports that the build was asked to stop; returning false stops the
            // visit from going deeper.
            if (progress.isCanceled() || isInterrupted()) {
                return false;
            }
            
            if (resource != null && resource.getResource() instanceof IFile) {
                IFile ies = (IFile) resource.getResource();
                if (ies.getName().equals(match)) {
                    lamplist = true;
                }
                return false;
            }
            return true;
        }

        public boolean isLamplist() {
            return lamplist;
        }
    }
    
    /**
     * Containers return true so the walk reaches the files. A file returns false because it has no
     * children.
     */
    class BuildDeltaVisitor implements IResourceDeltaVisitor {
        public boolean visit(IResourceDelta delta) throws CoreException {
            if (progress.isCanceled() || isInterrupted()) {
                return false;
            }
            IResource resource = delta.getResource();
            if (!(resource instanceof IFile)) {
                return true;
            }

            switch (delta.getKind()) {
                case IResourceDelta.ADDED:
                    progress.subTask(resource.getName());
                    processIES(resource);
                    progress.worked(1);
                    break;
                case IResourceDelta.CHANGED:
                    progress.subTask(resource.getName());
                    // handle changed resource
                    int flags = delta.getFlags();
                    // A change that alters neither content nor identity, such as a marker-only
                    // change, is not revalidated.
                    if((flags & IResourceDelta.CONTENT) != 0 ||
                       (flags & IResourceDelta.REPLACED) != 0) {
                        processIES(resource);
                        progress.worked(1);
                    }
                    break;
                // A removed file needs no validation, so nothing is done.
                case IResourceDelta.REMOVED:
                    break;
            }
            return false;
        }
    }

    /**
     * Deletes this builder's markers from every file visited and ticks progress once per file;
     * containers are descended into.
     */
    class CleanResourceVisitor implements IResourceVisitor {
        public boolean visit(IResource resource) {
            if (progress.isCanceled()) {
                return false;
            }
            
            if (resource instanceof IFile) {
                IFile file = (IFile) resource;
                cleanIES(file);
            } else {
                return true;
            }
            progress.worked(1);
            return false;
        }
    }
    
    class BuildResourceVisitor implements IResourceVisitor {
        public boolean visit(IResource resource) {
            if (progress.isCanceled() || isInterrupted()) {
                return false;
            }
            
            if (resource instanceof IFile) {
                progress.subTask(" checking "+resource.getName());
                // Every file is passed on here, and processIES itself skips the ones that are not
                // IES.
                processIES(resource);
                progress.worked(1);
                return false;
            }
            return true;
        }
    }

    /**
     * Non-file resources are ignored. A file loses only markers of MARKER_TYPE, and its decorator
     * is refreshed so the problem icon disappears.
     */
    private static void cleanIES(IResource resource) {
        IFile file = null;
        if (resource instanceof IFile) {
            file = (IFile) resource;
            BuilderUtils.deleteMarkers(file, MARKER_TYPE);
            
            ProblemDecorator decorator = ProblemDecorator.getDecoratorInstance();
            AbstractEulumdatDecorator.refresh(decorator, file);
        }
    }
    
    /**
     * Turns each problem reported by a checker into a marker. The reported name is resolved as a
     * path relative to the project, and the checked file is used if no file comes back.
     */
    class IESProblemReporter implements IProblemReporter {
        
        IFile myfile;
        
        public IESProblemReporter(IFile myfile) {
            this.myfile = myfile;
        }

        @Override
        public void report(String fname, String message, int lineNumber, int charStart, int charEnd, int severity, String check, Object expected) {
            IPath path = new Path(fname);        
            IFile file = getProject().getFile(path);
            addMarker((file == null) ? myfile : file, message, lineNumber, charStart, charEnd, severity, check, expected);
        }
    }

	
    /**
     * The order matters: old markers are cleared first, so that the checker and parser markers
     * added afterwards are the only ones left on the file.
     */
    private void processIES(IResource resource) {
        if (!Utils.isIES(resource)) {
            return;
        }
        cleanIES(resource);

        IFile iesfile = (IFile) resource;
    	
        // Clean, then put back the decoration
        ProblemDecorator decorator = ProblemDecorator.getDecoratorInstance();
        AbstractEulumdatDecorator.refresh(decorator, iesfile);
        
        // Checker
        EulumdatToolsPreferences.getInstance();
        // The parser choice comes from the preference store that OverlayUtils selects for this
        // project. Any value other than parser2024, ignoring case, selects the older checker.
        String parserPref = OverlayUtils.getStoreToUse(getProject(), ValidatorPreferencePage.ID).getString(ValidatorPreferencePage.ID + ".parser");
        if (ANTLR4 || parserPref.equalsIgnoreCase("parser2024")) {
            IESChecker4.check(iesfile, new IESProblemReporter(iesfile));
        } else {
            IESChecker.check(iesfile, new IESProblemReporter(iesfile));
        }
        
        // Parser
        try (InputStream contents = iesfile.getContents()) {
            // The parsed result is discarded. The file is parsed only to detect errors.
            IesFactory.iesDataFromStream(contents, iesfile.getName());
        } catch (ParserException pe) {
            // The exception's line number is shifted by one, so 4 becomes 5, and the offsets of -1
            // make addMarker store it as a line marker.
            addMarker(iesfile, pe.getMessage(), pe.getLineNumber() + 1, -1, -1, IMarker.SEVERITY_ERROR, null, null);
        } catch (IOException e) {
            // An I/O failure is only logged and leaves no marker on the file.
            IesValidatorLogger.logError("IO Problem parsing Eulumdat: " + e.getMessage(), e);
        } catch (CoreException e) {
            IesValidatorLogger.log(e.getStatus());
        }
    }
}
