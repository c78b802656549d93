package com.zenbenex.eulumdat.tools.lamps;

/**
 * Checks lamp strings against a project's lamp data. legal() asks about target model names,
 * known() about source names; replaceable(), skip() and correct() read the conversion stored for a
 * source name.
 */
public interface ILampVerifier extends ILampSuggester {

    /**
     * Reports whether the lamp data has been loaded.
     */
    public abstract boolean isInited();

    /**
     * @param lamp a non-null String name for a lamp, possibly
     * empty or composed of only whitespaces
     * @return true if the provided lamp's String matches one of
     * the known lamp's models, false otherwise.
     */
    public abstract boolean legal(String lamp);

    /**
     * @param lamp a non-null String name for a lamp, possibly
     * empty or composed of only whitespaces
     * @return true if the provided lamp's String matches one of
     * the known lamps, which have a conversion to be performed.
     */
    public abstract boolean known(String lamp);

    /**
     * @param lamp a non-null String name for a lamp, possibly
     * empty or composed of only whitespaces
     * @return true if the provided lamp's String matches one of
     * the known lamps, which has a non-empty replacement.
     */
    public abstract boolean replaceable(String lamp);

    /**
     * @param lamp a non-null String name for a lamp, possibly
     * empty or composed of only whitespaces
     * @return true if the provided lamp's String has a (stored per lampmanager)
     * "SKIP" declaration, like "Lamp => skip"
     */
    public abstract boolean skip(String lamp);

    /**
     * @param lamp a non-null String name for a lamp, possibly
     * empty or composed of only whitespaces
     * @return a non-empty String containing the definitive lamp's
     * model name corrected from the provided one, if it didn't match any
     * of the known lamp's models, an empty String would be
     * returned.
     */
    public abstract String correct(String lamp);

}
