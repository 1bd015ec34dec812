package com.calvitor.fa.application.animation;

import com.calvitor.fa.animation.SceneNodeAnimation;
import com.calvitor.fa.scene.flat.SceneNode;

/**
 * Floats a node up and down without end: its y rises smoothly from baseY to baseY + height and
 * sinks back, moving at about speed units a second (one rise and fall takes 2 * height / speed
 * seconds). x is left as it is. The owner stops it and puts the node back.
 */
public class FluctuateAnimation extends SceneNodeAnimation
{
	private float height;
	private float baseY;

	public FluctuateAnimation(SceneNode target, float height, float speed, float baseY)
	{
		super(2 * height / speed, -1);
		setTarget(target);
		this.height = height;
		this.baseY = baseY;
	}

	@Override
	protected void act(float dt)
	{
		act();
	}

	@Override
	public void act()
	{
		float phase = localRunTime / animDuration;
		target.setPosition(target.getX(), baseY + height * (1 - (float) Math.cos(2 * Math.PI * phase)) / 2);
	}
}
