package com.calvitor.fa.animation;

import com.calvitor.fa.scene.flat.Sprite;

import java.util.ArrayList;

/**
 * Shows its frames' sprites one at a time, each for its duration (seconds). The sprites become
 * children of the target, centred in it; only the current frame's is visible. A play ends after
 * the last frame; after the last play the last frame stays.
 */
public class FrameAnimation extends SceneNodeAnimation {

	public static class Frame {
		public final Sprite sprite;
		public final float duration;

		public Frame(Sprite sprite, float duration) {
			this.sprite = sprite;
			this.duration = duration;
		}
	}

	protected ArrayList<Frame> frames = new ArrayList<Frame>();
	protected int frameIndex;
	protected float frameRunTime;
	private int initFrame;
	private float framesDuration;

	public FrameAnimation(float animDuration, int animRepeat) {
		super(animDuration, animRepeat);
	}

	public void addKeyFrame(Frame frame) {
		frames.add(frame);
		framesDuration += frame.duration;
	}

	/** The frame each play starts from. */
	public void setInitFrame(int index) {
		initFrame = index;
	}

	@Override
	public void reset() {
		super.reset();
		frameIndex = initFrame;
		frameRunTime = 0;
		if (target != null) {
			act();
		}
	}

	@Override
	protected void updateImpl(float elapsedTime) {
		totalRunTime += elapsedTime;
		localRunTime += elapsedTime;
		frameRunTime += elapsedTime;
		while (framesDuration > 0 && frameRunTime >= frames.get(frameIndex).duration) {
			frameRunTime -= frames.get(frameIndex).duration;
			if (++frameIndex == frames.size()) {
				repeatTimes++;
				if (animRepeat != -1 && repeatTimes >= animRepeat) {
					frameIndex = frames.size() - 1;
					overflow = frameRunTime;
					act();
					stop();
					return;
				}
				frameIndex = initFrame;
				localRunTime = frameRunTime;
			}
		}
		act();
	}

	@Override
	public void act() {
		for (int i = 0; i < frames.size(); i++) {
			Sprite sprite = frames.get(i).sprite;
			if (sprite.getParent() != target) {
				target.addChild(sprite);
				sprite.setAnchorPoint(0.5f, 0.5f);
			}
			sprite.setPosition(target.getWidth() / 2, target.getHeight() / 2);
			sprite.setVisible(i == frameIndex);
		}
	}
}
