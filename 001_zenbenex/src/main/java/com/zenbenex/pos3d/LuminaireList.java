package com.zenbenex.pos3d;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is a container for LuminairePositions in an installation. It is only a
 * simple ArrayList with a unique type.
 */
public class LuminaireList extends ArrayList<LuminairePosition> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1;

	/**
	 * Instantiates a new luminaire list.
	 */
	public LuminaireList() {
		super();
	}

	/**
	 * Instantiates a new luminaire list.
	 *
	 * @param c
	 *            the positions to copy
	 */
	public LuminaireList(Collection<LuminairePosition> c) {
		super(c);
	}

	/**
	 * Instantiates a new luminaire list.
	 *
	 * @param initialCapacity
	 *            the initial capacity
	 */
	public LuminaireList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Adds a luminaire position.
	 *
	 * @param o
	 *            the luminaire position
	 * @return true, if successful
	 */
	@Override
	public final boolean add(LuminairePosition o) {
		// Final, so subclasses cannot change how a single position is added; it behaves exactly
		// like ArrayList.add and accepts null and duplicate positions.
		return super.add(o);
	}
}
