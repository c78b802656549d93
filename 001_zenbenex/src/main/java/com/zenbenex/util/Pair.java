package com.zenbenex.util;

/**
 * An immutable (x, y) point for the Lagrange interpolations. The natural order is ascending by x.
 */
public final class Pair implements Comparable<Pair> {
	private final double x;
	private final double y;

	public Pair(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	@Override
	public int compareTo(final Pair other) {
		return Double.compare(this.x, other.x);
	}

	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ")";
	}
}
