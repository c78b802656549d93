package com.zenbenex.eulumdat.tools.participant;

/**
 * Read-only view of one participant loaded from the buildParticipants extension point.
 */
public interface ParticipantReference {

    /**
     * Get required {@link ValidatorBuildParticipant}
     *
     * @return the executor
     */
    public ValidatorBuildParticipant getExecutable();

    /**
     * @return id
     */
    public String getId();

    /**
     * @return preference page text
     */
    public String getPrefText();

}
