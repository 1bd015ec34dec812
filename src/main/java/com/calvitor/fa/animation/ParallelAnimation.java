package com.calvitor.fa.animation;

/**
 * Runs its animations side by side. A play lasts as long as the longest of them; each play starts
 * them all again. Plays without end unless setRepeatCount says otherwise.
 */
public class ParallelAnimation extends AnimationGroup {

	public ParallelAnimation() {
		super(0, -1);
	}

	@Override
	protected float calculateAnimationDuration() {
		float max = 0;
		for (int i = 0; i < animations.size(); i++) {
			max = Math.max(max, animations.get(i).animDuration);
		}
		return max;
	}

	@Override
	public void start() {
		startAll();
		super.start();
	}

	private void startAll() {
		for (int i = 0; i < animations.size(); i++) {
			animations.get(i).start();
		}
	}

	@Override
	public void reset() {
		super.reset();
		for (int i = 0; i < animations.size(); i++) {
			animations.get(i).reset();
		}
	}

	@Override
	protected void updateImpl(float elapsedTime) {
		totalRunTime += elapsedTime;
		localRunTime += elapsedTime;
		for (int i = 0; i < animations.size(); i++) {
			animations.get(i).update(elapsedTime);
		}
		if (localRunTime >= animDuration) {
			repeatTimes++;
			if (animRepeat != -1 && repeatTimes >= animRepeat) {
				overflow = localRunTime - animDuration;
				stop();
			} else {
				localRunTime -= animDuration;
				startAll();
			}
		}
	}
}
