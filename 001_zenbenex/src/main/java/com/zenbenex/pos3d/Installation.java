package com.zenbenex.pos3d;

/**
 * The Interface Installation.
 */
public interface Installation {

	/**
	 * Gets the position list.
	 *
	 * @return the position list
	 */
	LuminaireList getPositionList();
}
