/*
 * Measures wall-clock time between start and stop; start returns this, so create().start() chains.
 * Before stop is called, stopTime is still 0 and getElapsedTime returns minus the start time.
 */
package com.quararex.woa;

/**
 * 计时：start()到stop()之间的时间
 */
public class SessionManager {

	private long startTime;
	private long stopTime;

	public static SessionManager create() {
		return new SessionManager();
	}

	public SessionManager start() {
		startTime = System.currentTimeMillis();
		return this;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getElapsedTime() {
		return stopTime - startTime;
	}
}
