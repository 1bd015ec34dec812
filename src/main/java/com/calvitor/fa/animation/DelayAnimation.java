package com.calvitor.fa.animation;

/**
 * Runs its animations one after another; delay adds a pause. Each one's listener hears when it
 * starts and stops. Plays once unless setRepeatCount says otherwise.
 */
public class DelayAnimation extends AnimationGroup {

	private int current;

	/** Appends a pause of time seconds and returns it, to listen to. */
	public BaseAnimation delay(float time) {
		BaseAnimation pause = new BaseAnimation(time, 1);
		addAnimation(pause);
		return pause;
	}

	@Override
	protected float calculateAnimationDuration() {
		float sum = 0;
		for (int i = 0; i < animations.size(); i++) {
			animations.get(i).beginTime = sum;
			sum += animations.get(i).animDuration;
		}
		return sum;
	}

	@Override
	public void start() {
		super.start();
		startCurrent();
	}

	@Override
	public void reset() {
		super.reset();
		current = 0;
	}

	private void startCurrent() {
		if (current < animations.size()) {
			animations.get(current).start();
		}
	}

	@Override
	protected void updateImpl(float elapsedTime) {
		totalRunTime += elapsedTime;
		localRunTime += elapsedTime;
		float dt = elapsedTime;
		while (current < animations.size()) {
			BaseAnimation animation = animations.get(current);
			animation.update(dt);
			if (animation.state != AnimationState.STOPPED && !animation.disabled) {
				return;
			}
			dt = animation.state == AnimationState.STOPPED ? animation.overflow : dt;
			current++;
			startCurrent();
		}
		repeatTimes++;
		if (animRepeat != -1 && repeatTimes >= animRepeat) {
			overflow = dt;
			stop();
		} else {
			current = 0;
			localRunTime = dt;
			startCurrent();
		}
	}
}
