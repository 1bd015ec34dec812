package com.calvitor.fa.animation;

import com.calvitor.fa.math.Vector2f;

/**
 * A node's pose at a time (seconds) of a NodeAnimation: position, scale, centre (in pixels from
 * the top left of its picture), rotation and alpha.
 */
public class KeyFrame {

	public float time;
	public Vector2f position;
	public Vector2f scale;
	public Vector2f ceneter;
	public float rotation;
	public float alpha;

	public KeyFrame(float time, float positionX, float positionY, float scaleX, float scaleY, float centerX,
			float centerY, float rotation, float alpha) {
		this.time = time;
		this.position = new Vector2f(positionX, positionY);
		this.scale = new Vector2f(scaleX, scaleY);
		this.ceneter = new Vector2f(centerX, centerY);
		this.rotation = rotation;
		this.alpha = alpha;
	}
}
