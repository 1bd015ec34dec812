package com.calvitor.fa.animation;

/**
 * An animation that runs for animDuration seconds, animRepeat times (-1: without end), calling act
 * with each slice of time. Whoever owns it calls update each frame: a node updates its own
 * animation, a group its children.
 */
public class BaseAnimation {

	public interface IAnimationListener {
		void onStart();

		void onStop();
	}

	public static class BaseAnimationListener implements IAnimationListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onStop() {
		}
	}

	public enum AnimationState {
		STOPPED, RUNNING, PAUSED
	}

	protected AnimationState state = AnimationState.STOPPED;
	/** Seconds into its group at which it began. */
	protected float beginTime;
	protected float animDuration;
	protected int animRepeat = 1;
	protected float totalRunTime;
	protected float localRunTime;
	protected int repeatTimes;
	protected boolean disabled;
	protected AnimationGroup parent;
	/** The part of the last update's time left over when it stopped. */
	protected float overflow;
	private IAnimationListener listener;

	public BaseAnimation() {
	}

	public BaseAnimation(float animDuration, int animRepeat) {
		this.animDuration = animDuration;
		this.animRepeat = animRepeat;
	}

	public void setAnimationListener(IAnimationListener listener) {
		this.listener = listener;
	}

	/** How many times it plays; -1 without end. */
	public void setRepeatCount(int count) {
		animRepeat = count;
	}

	/** Starts from the beginning and tells the listener. */
	public void start() {
		reset();
		state = AnimationState.RUNNING;
		if (listener != null) {
			listener.onStart();
		}
	}

	/** Stops and tells the listener, unless it was stopped already. */
	public void stop() {
		if (state != AnimationState.STOPPED) {
			state = AnimationState.STOPPED;
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	public void stopWidthOutCallback() {
		state = AnimationState.STOPPED;
	}

	public void pause() {
		if (state == AnimationState.RUNNING) {
			state = AnimationState.PAUSED;
		}
	}

	public void resume() {
		if (state == AnimationState.PAUSED) {
			state = AnimationState.RUNNING;
		}
	}

	/** Back to the beginning; the state stays. */
	public void reset() {
		totalRunTime = 0;
		localRunTime = 0;
		repeatTimes = 0;
		overflow = 0;
	}

	public void enable() {
		disabled = false;
	}

	/** A disabled animation is not updated. */
	public void disable() {
		disabled = true;
	}

	/** elapsedTime in seconds. */
	public void update(float elapsedTime) {
		if (state == AnimationState.RUNNING && !disabled) {
			updateImpl(elapsedTime);
		}
	}

	protected void updateImpl(float elapsedTime) {
		totalRunTime += elapsedTime;
		localRunTime += elapsedTime;
		if (localRunTime < animDuration) {
			act(elapsedTime);
			return;
		}
		float over = localRunTime - animDuration;
		act(elapsedTime - over);
		repeatTimes++;
		if (animRepeat != -1 && repeatTimes >= animRepeat) {
			overflow = over;
			stop();
		} else {
			localRunTime = over;
			act(over);
		}
	}

	/** Does the animation's work for dt seconds of its time. */
	protected void act(float dt) {
	}
}
