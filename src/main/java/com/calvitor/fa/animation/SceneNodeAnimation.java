package com.calvitor.fa.animation;

import com.calvitor.fa.scene.flat.SceneNode;

/**
 * An animation that poses a node.
 */
public abstract class SceneNodeAnimation extends BaseAnimation {

	protected SceneNode target;

	public SceneNodeAnimation(float animDuration, int animRepeat) {
		super(animDuration, animRepeat);
	}

	public SceneNode getTarget() {
		return target;
	}

	public void setTarget(SceneNode target) {
		this.target = target;
	}

	/** Poses the target for the current time. */
	public abstract void act();
}
