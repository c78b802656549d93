package com.zenbenex.data;

import java.util.AbstractMap;

/**
 * Key value stored for the parameters and their scalar values.
 * <p>
 * The ordering is by key, and then by value, so you can sort a collection of
 * these (or use a sorted collection).
 * Entries with the same key end up next to each other.
 *
 * @see IesData
 * @see Ies
 *
 */
public class IesParameterEntry extends AbstractMap.SimpleEntry<String, String> implements Comparable<IesParameterEntry> {
    private static final long serialVersionUID = 5909375981799296217L;

    public IesParameterEntry(final String key, final String value) {
        super(key, value);
    }

    /**
     * Sort on key, then value.
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(final IesParameterEntry o) {
        // A null key or value throws NullPointerException here. Example: ("[LAMP]", "b") sorts
        // after ("[BALLAST]", "z") and before ("[LAMP]", "c").
        int val = getKey().compareTo(o.getKey());
        if (val != 0) {
            return val;
        }
        return getValue().compareTo(o.getValue());
    }
}
