package com.zenbenex.util;

/**
 * Measures the wall-clock time between start() and stop(). getElapsed gives it as text for logs.
 */
public final class Stopwatch {
	private long startNanos;
	private long stopNanos;

	public void start() {
		this.startNanos = System.nanoTime();
		this.stopNanos = this.startNanos;
	}

	public void stop() {
		this.stopNanos = System.nanoTime();
	}

	public String getElapsed() {
		return ((this.stopNanos - this.startNanos) / 1000000L) + " ms";
	}
}
