/*
 * Finds the build participants contributed to the buildParticipants extension point and lets
 * callers select those switched on in a project's preferences. getInstance creates the single
 * manager and fills its participants map through gather before publishing it.
 * getActiveParticipants filters that map by a boolean preference named after each participant's
 * id. getAllParticipants returns every reference, enabled or not. Both results are read-only
 * lists.
 */
package com.zenbenex.eulumdat.tools.participant;

import com.bdaum.overlaypages.OverlayUtils;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Maintains a map of participants, populated lazily on first access.
 * <p>
 * Singleton class. Implementation is thread safe.
 */
public final class EulumdatValidatorParticipantsManager {

    /**
     * These are the attribute names read from each configuration element of the extension point.
     */
    private static final String ATT_CLASS = "class"; //$NON-NLS-1$
    private static final String ATT_ID = "id"; //$NON-NLS-1$
    private static final String ATT_PREFTEXT = "prefText"; //$NON-NLS-1$

    /**
     * Value class containing participant reference information.
     */
    private static final class ParticipantReferenceImpl implements //
            ParticipantReference {
        private final ValidatorBuildParticipant executable;
        private final String id;
        private final String prefText;

        private ParticipantReferenceImpl(ValidatorBuildParticipant executable,
                String id, String prefText) {
            this.executable = executable;
            this.id = id;
            this.prefText = prefText;
        }

        @Override
        public ValidatorBuildParticipant getExecutable() {
            return executable;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getPrefText() {
            return prefText;
        }

    }

    private static volatile EulumdatValidatorParticipantsManager instance;

    /**
     * @return instance
     */
    public static EulumdatValidatorParticipantsManager getInstance() {
        // The volatile field is read once into a local, so calls after initialisation take no
        // lock.
        EulumdatValidatorParticipantsManager r = instance;
        if (r == null) {
            synchronized (EulumdatValidatorParticipantsManager.class) {
                // It is read again under the lock because another thread may have created and
                // published the instance while this one waited.
                r = instance;
                if (r == null) {
                    r = new EulumdatValidatorParticipantsManager();
                    // gather runs before the volatile write below. A thread that reads instance
                    // without the lock therefore sees a fully filled map, never an empty or
                    // partial one.
                    r.gather();
                    instance = r;
                }
            }
        }
        return r;
    }

    /**
     * The map is keyed by the id attribute. A later element with the same id replaces the earlier
     * one, and its iteration order is not registration order.
     */
    Map<String, ParticipantReferenceImpl> participants = new HashMap<>();

    // prevent instantiation
    private EulumdatValidatorParticipantsManager() {
        // empty constructor
    }

    /**
     * Walks every extension of the point and every configuration element within it. Each element's
     * class attribute is instantiated and stored with its id and prefText. A CoreException from
     * one element is logged and that element skipped, so the remaining elements still load.
     */
    private void gather() {
        final IExtensionRegistry registry = Platform.getExtensionRegistry();
        final IExtensionPoint point = registry.getExtensionPoint(
                "com.zenbenex.eulumdat.tools.validator", //$NON-NLS-1$
                "buildParticipants"); //$NON-NLS-1$
        final IExtension[] extensions = point.getExtensions();
        for (final IExtension extension : extensions) {
            final IConfigurationElement[] configurationElements = extension
                    .getConfigurationElements();
            for (IConfigurationElement configurationElement : configurationElements) {
                try {
                    String id = configurationElement.getAttribute(ATT_ID);
                    String prefText = configurationElement
                            .getAttribute(ATT_PREFTEXT);
                    final ValidatorBuildParticipant executableExtension = (ValidatorBuildParticipant) configurationElement
                            .createExecutableExtension(ATT_CLASS);
                    ParticipantReferenceImpl ref = new ParticipantReferenceImpl(
                            executableExtension, id, prefText);
                    participants.put(id, ref);
                } catch (CoreException e) {
                    // The message names the class attribute and the namespace of the contributing
                    // plugin, so the failing contribution can be found.
                    EulumdatValidatorLogger.logError("Failed to instantiate " //$NON-NLS-1$
                            + configurationElement.getAttribute(ATT_CLASS)
                            + " in plugin " //$NON-NLS-1$
                            + configurationElement.getDeclaringExtension()
                                    .getNamespaceIdentifier(), e);
                }
            }
        }
    }

    /**
     *
     * @param project
     * @param pageID
     * @return list of active participants
     */
    public List<ValidatorBuildParticipant> getActiveParticipants(
            IProject project, String pageID) {
        // The store is resolved by OverlayUtils for this project and page id. Each participant's
        // id is then used as the key of a boolean preference, and only participants whose value is
        // true are returned.
        IPreferenceStore store = OverlayUtils.getStoreToUse(project, pageID);
        List<ValidatorBuildParticipant> result = new ArrayList<>();
        for (ParticipantReference ref : participants.values()) {
            if (store.getBoolean(ref.getId())) {
                result.add(ref.getExecutable());
            }
        }
        // The list is read-only and follows the HashMap's iteration order.
        return Collections.unmodifiableList(result);
    }

    /**
     * @return list of all participant references
     */
    public List<ParticipantReference> getAllParticipants() {
        // The values are copied into a new list before wrapping, so later changes to the map do
        // not show through the returned list.
        return Collections.unmodifiableList(new ArrayList<>(participants
                .values()));
    }

}
