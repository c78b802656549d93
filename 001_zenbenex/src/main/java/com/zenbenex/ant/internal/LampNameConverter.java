package com.zenbenex.ant.internal;

/**
 *    Defines a lamp name converter. 
 *
 */
public interface LampNameConverter {
	    /**
		 * Converts the given lamp name.
		 */
		public String lampConvert(String s);
}
