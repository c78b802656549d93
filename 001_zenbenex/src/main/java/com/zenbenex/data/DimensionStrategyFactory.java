/*
 * Picks dimension rules by Ies format: only a case-insensitive match of the 2002 format name gets
 * the 2002 strategy; every other format, including null, gets the 2001 one.
 */
package com.zenbenex.data;

/**
 * Get dimension strategy according to ies file type. 
 *
 */
public final class DimensionStrategyFactory {
    private DimensionStrategyFactory() {
        super();
    }
    
    public static DimensionStrategy getDimensionStrategy(Ies ies) {
        if ("IESNA:LM-63-2002".equalsIgnoreCase(ies.getFormat())) {
            return new DimensionStrategy2002andAfter();
        } else {
            return new DimensionStrategy2001andBefore();
        }
    }
}
