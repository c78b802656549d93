package com.zenbenex.eulumdat.tools.lamps;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * This pool maintains a map of all required lamp managers per project.
 */
@ThreadSafe
final public class LampManagerPool implements IResourceChangeListener {

    /**
     * This class listens to a "converter.lamps" file and forgets the lamp manager of its project
     */
    private static class ConverterLampsChangedVisitor implements IResourceDeltaVisitor {
        /**
         * Compares only the file name, so a converter.lamps in any folder of a project drops that
         * project's manager.
         */
        private final String match;

        public ConverterLampsChangedVisitor(String match) {
            this.match = match;
        }

        public boolean visit(IResourceDelta delta) {
            IResource resource;
            if (delta != null && (resource = delta.getResource()) instanceof IFile) {
                IFile changedFile = (IFile) resource;
                String name = changedFile.getName();
                if (name.equals(match)) {
                    // All three kinds drop the cached manager, so the next getManager() builds a
                    // fresh one from the current file.
                    switch (delta.getKind()) {
                        case IResourceDelta.CHANGED:
                            forgetManager(changedFile.getProject());
                            break;
                        case IResourceDelta.ADDED:
                            forgetManager(changedFile.getProject());
                            break;
                        case IResourceDelta.REMOVED:
                            forgetManager(changedFile.getProject());
                            break;
                        default:
                        	Logger.logInfo("Change event ["+delta.getKind()+"] for "+changedFile.getProject());
                            break;

                    }
                    // A matching file has no children; returning true elsewhere keeps the walk
                    // going through folders.
                    return false;
                }
            }
            return true;
        }
    }

    private static final String CONVERSIONFILENAME = "converter.lamps";
    private static volatile LampManagerPool instance;

    /**
     * The check is repeated under the class lock, so two first callers cannot both build a pool
     * and register two listeners.
     */
    private static LampManagerPool getInstance() {
        LampManagerPool result = instance;
        if (result == null) {
            synchronized (LampManagerPool.class) {
                result = instance;
                if (result == null) {
                    result = new LampManagerPool();
                    instance = result;
                }
            }
        }
        return result;
    }

    private static boolean hasManager(IProject project) {
        synchronized (LampManagerPool.class) {
            return getInstance().managers.containsKey(project);
        }
    }

    /**
     * Accessed under the LampManagerPool class lock in getManager and forgetManager.
     */
    private final Map<IProject, LampManager> managers = new HashMap<>();

    /**
     * Registered once per pool instance; dispose() removes it.
     */
    private LampManagerPool() {
        // track converter.lamps changes
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE);
    }

    /**
     * remove all lamp managers and the change listener
     */
    public void dispose() {
        // don't leak...
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        // Iterates a copy because forgetManager removes entries from the map.
        for (Map.Entry<IProject, LampManager> entry : new ArrayList<>(managers.entrySet()))
            forgetManager(entry.getKey());

        // The next getInstance() then builds a new pool and registers a new listener.
        instance = null;
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        // PRE_CLOSE events carry no delta, so only POST_CHANGE events reach the visitor.
        IResourceDelta rootDelta = event.getDelta();
        if (rootDelta != null) {
            ConverterLampsChangedVisitor lamspChangedVisitor = new ConverterLampsChangedVisitor(CONVERSIONFILENAME);
            try {
                rootDelta.accept(lamspChangedVisitor);
            } catch (CoreException e) {
                // A failed walk is only logged; the managers it would have dropped stay cached.
                Logger.logError("Problem looking for '" + CONVERSIONFILENAME + "' :" + e.getMessage(), e);
                return;
            }
        }

    }

    /**
     * Gets the lamp manager for a project; returns null if the
     * project is not accessible or the plugin nature doesn't match.
     */
    public static ILampVerifier getManager(IProject project) {

        // Returns null for closed projects and projects without the validator nature. If the
        // nature check throws, the error is logged and a manager is still created.
        try {
            if (!project.isAccessible() || !project.hasNature("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature"))
                return null;
        } catch (CoreException e) {
            Logger.logError("Problem creating LampManager for " + project.getName(), e);
        }
        // this synch block avoids a check-then-act race with forgetManager()
        synchronized (LampManagerPool.class) {
            // One manager per project. A new one loads converter.lamps in its constructor while
            // the lock is held.
            if (getInstance().managers.containsKey(project))
                return getInstance().managers.get(project);
            else {
                LampManager newhire = new LampManager(project);
                getInstance().managers.put(project, newhire);
                return newhire;
            }
        }

    }

    public static void forgetManager(IProject project) {
        // Pre-check under the class lock; the entry is read again inside the block below.
        if (hasManager(project)) {
            // this synch block avoids a race between the removal and getManager(project) checks
            synchronized (LampManagerPool.class) {
                // Reads the cached manager directly, so it is disposed even when the project is
                // no longer accessible; the entry is removed either way.
                LampManager manager = getInstance().managers.get(project);
                if (manager != null)
                    manager.dispose();
                getInstance().managers.remove(project);
            }
            Logger.logInfo("Removed LampManager for : " + project.getName());
        }
    }



}
