/*
 * A closed set of six tile positions, each pairing an int code with a name. The constructor is
 * private, so the six static instances are the only ones, and getTilePosition maps a code back to
 * the shared instance. Instances from that lookup can therefore be compared with ==. Any code
 * outside 0 to 5 throws IllegalArgumentException.
 */
package com.zenbenex.domain;

/**
 * Type safe and Bloch-favored Enumeration
 * 
 */
public final class TilePosition {
	private final int code;
	private final String description;
	public static final int MOR_ANY = 0;
	public static final int MOR_SQUARETILE_PARALLEL = 1;
	public static final int MOR_SQUARETILE_PERPENDICULAR = 2;
	public static final int MOR_SQUARETILE_EITHER = 3;
	public static final int MOR_OBLONGTILE_PARALLEL = 4;
	public static final int MOR_OBLONGTILE_PERPENDICULAR = 5;
	public static final TilePosition ANY = new TilePosition(MOR_ANY, "ANY");
	public static final TilePosition SQUARETILE_PARALLEL = new TilePosition(MOR_SQUARETILE_PARALLEL, "SQUARETILE_PARALLEL");
	public static final TilePosition SQUARETILE_PERPENDICULAR = new TilePosition(MOR_SQUARETILE_PERPENDICULAR, "SQUARETILE_PERPENDICULAR");
	public static final TilePosition SQUARETILE_EITHER = new TilePosition(MOR_SQUARETILE_EITHER, "SQUARETILE_EITHER");
	public static final TilePosition OBLONGTILE_PARALLEL = new TilePosition(MOR_OBLONGTILE_PARALLEL, "OBLONGTILE_PARALLEL");
	public static final TilePosition OBLONGTILE_PERPENDICULAR = new TilePosition(MOR_OBLONGTILE_PERPENDICULAR, "OBLONGTILE_PERPENDICULAR");

	/**
	 * Private, so no instances exist beyond the six constants declared above.
	 */
	private TilePosition(final int code, final String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * Lookup from a stored int code to its constant, e.g. 4 returns OBLONGTILE_PARALLEL.
	 */
	public static TilePosition getTilePosition(final int code) {
		switch (code) {
		case MOR_ANY:
			return ANY;
		case MOR_SQUARETILE_PARALLEL:
			return SQUARETILE_PARALLEL;
		case MOR_SQUARETILE_PERPENDICULAR:
			return SQUARETILE_PERPENDICULAR;
		case MOR_SQUARETILE_EITHER:
			return SQUARETILE_EITHER;
		case MOR_OBLONGTILE_PARALLEL:
			return OBLONGTILE_PARALLEL;
		case MOR_OBLONGTILE_PERPENDICULAR:
			return OBLONGTILE_PERPENDICULAR;
		default:
			throw new IllegalArgumentException("Unknown TilePosition : " + code);
		}
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Prints only the numeric code, e.g. "3" for SQUARETILE_EITHER, and not the description.
	 */
	@Override
	public final String toString() {
		return Integer.toString(this.code);
	}
}
