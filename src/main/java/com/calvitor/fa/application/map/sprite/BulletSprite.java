package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.scene.flat.SceneNode;

/**
 * A bullet in flight: its picture or animation, centred on the bullet's position so it can spin
 * and be mirrored in place.
 */
public class BulletSprite extends SceneNode {
	private SceneNode bulletAnim;

	public BulletSprite(SceneNode bulletAnim) {
		this.bulletAnim = bulletAnim;
		setWidthHeight(bulletAnim.getWidth(), bulletAnim.getHeight());
		setAnchorPoint(0.5f, 0.5f);
		bulletAnim.setAnchorPoint(0.5f, 0.5f);
		bulletAnim.setPosition(getWidth() / 2, getHeight() / 2);
		addChild(bulletAnim);
	}

	public SceneNode getBulletAnim() {
		return bulletAnim;
	}
}
