package com.zenbenex.ant.internal;

/**
 * 
 *    Lamp converter which returns the same string as passed in 
 */
public class NullConverter implements LampNameConverter {
	@Override
	public final String lampConvert(String lamp) {
		// Returns every name unchanged, so never null for a non-null name.
		return lamp;
	}
}
