package com.zenbenex.eulumdat.tools.lamps;

import java.util.List;

/**
 * Source of lamp-name suggestions for a lamp string. Each implementation decides the matching
 * rules and the order of the list.
 */
public interface ILampSuggester {
    /**
     * @param lamp a non-null String name for a lamp, possibly
     * empty or composed of only whitespaces
     * @return a list of Strings, possibly empty, with the non-empty names for existing
     * lamp's models which match the provided lamp's String.
     */
    public abstract List<String> suggest(String lamp);

    /**
     * @param lamp a non-null String name for a lamp, possibly
     * empty or composed of only whitespaces
     * @param extension a non-null String name for a lamp extension, used to best match lamp name
     * @return a list of Strings, possibly empty, with the non-empty names for existing
     * lamp's models which match the provided parameters.
     */
    public abstract List<String> suggest(String lamp, String extension);

}
