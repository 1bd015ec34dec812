package com.calvitor.fa.base;

import android.os.SystemClock;

/**
 * Frame timing and the per-frame model update. The GL thread calls updateTime each frame, then
 * updateModel unless the game is paused.
 */
public abstract class BaseGame {

	private long lastTime;
	private long lastSpanTime;
	private volatile boolean paused;

	/** Measures the time since the previous frame; the first frame after a start or resume has 0. */
	public void updateTime() {
		long now = SystemClock.uptimeMillis();
		lastSpanTime = lastTime == 0 ? 0 : now - lastTime;
		lastTime = now;
	}

	/** Milliseconds between the last two frames. */
	public long getLastSpanTime() {
		return lastSpanTime;
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
	}

	/** The time spent paused does not count as a frame span. */
	public void resume() {
		lastTime = 0;
		paused = false;
	}

	protected abstract void updateModel();
}
