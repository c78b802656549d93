/*
 * Integer keys for photometric types A, B and C, and an undefined label.
 */
package com.zenbenex.data;

public class IesTypeKeys {
	public final static int TYPE_A_KEY = 3;
	public final static int TYPE_B_KEY = 2;
	public final static int TYPE_C_KEY = 1;
	public final static String UNDEFINED = "undefined";

}
