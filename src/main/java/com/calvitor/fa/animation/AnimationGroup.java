/*
 * Groups child animations in an ordered list and keeps a total duration, recomputed after every
 * add, insert, remove or clear and then pushed up through each parent group in turn. Each child's
 * parent field points back here while it is a member, so a change deep in a tree reaches the root.
 * The duration formula lives in calculateAnimationDuration, which returns 0 in this class.
 */
package com.calvitor.fa.animation;

import java.util.ArrayList;

/** 动图的父类 */
public class AnimationGroup extends BaseAnimation {
	protected ArrayList<BaseAnimation> animations = new ArrayList<BaseAnimation>();

	public AnimationGroup() {
	}

	public AnimationGroup(float animDuration, int animRepeat) {
		super(animDuration, animRepeat);
	}

	public BaseAnimation getAnimation(int i) {
		return animations.get(i);
	}

	public int getAnimationCount() {
		return animations.size();
	}

	public void addAnimation(BaseAnimation animation) {
		animations.add(animation);
		animation.parent = this;

		updateAnimationDuration();
	}

	public void insertAnimation(int index, BaseAnimation animation) {
		animations.add(index, animation);
		animation.parent = this;

		updateAnimationDuration();
	}

	public void removeAnimation(BaseAnimation animation) {
		animations.remove(animation);
		animation.parent = null;

		updateAnimationDuration();
	}

	public void clearAnimations() {
		int size = animations.size();
		for (int i = 0; i < size; i++) {
			animations.get(i).parent = null;
		}
		animations.clear();

		updateAnimationDuration();
	}

	/**
	 * Recursion walks the parent chain to the root, so every ancestor recomputes after its child's
	 * duration changes.
	 */
	public void updateAnimationDuration() {
		animDuration = calculateAnimationDuration();

		if (parent != null) {
			parent.updateAnimationDuration();
		}
	}

	protected float calculateAnimationDuration() {
		return 0;
	}

	@Override
	public String toString() {
		return "AnimationGroup [animations=" + animations + ", state=" + state
				+ ", beginTime=" + beginTime + ", animDuration=" + animDuration
				+ ", animRepeat=" + animRepeat + ", totalRunTime="
				+ totalRunTime + ", localRunTime=" + localRunTime
				+ ", repeatTimes=" + repeatTimes + ", disabled=" + disabled
				+ "]";
	}
}
