/*
 * Exercises SceneNode geometry in two parts. The first is linear tweens writing position and alpha
 * through the accessor over several updates. The second maps a child's local point and bounding
 * box into world space through the parent's offset and the node's anchor, scale and rotation, with
 * world y growing upward.
 */
package com.calvitor.fa.scene.flat;

import static org.junit.Assert.assertEquals;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;

import org.junit.Test;

/**
 * Tweens move a sprite over frames through SceneNodeAccessor, and a node's anchor, scale and
 * clockwise rotation place its local space in its parent's.
 */
public class SceneNodeTest {

	@Test
	public void tweenMovesSpriteOverFrames() {
		Tween.registerAccessor(SceneNode.class, new SceneNode.SceneNodeAccessor());
		TweenManager manager = new TweenManager();
		Sprite sprite = new Sprite();
		sprite.setPosition(0, 100);
		Tween.to(sprite, SceneNode.SceneNodeAccessor.POSITION_XY, 1f).target(200, 0).ease(Linear.INOUT).start(manager);
		Tween.to(sprite, SceneNode.SceneNodeAccessor.ALPHA, 1f).target(0).ease(Linear.INOUT).start(manager);

		// After a quarter of the one-second tweens, x going from 0 to 200 gives 50, y going from
		// 100 to 0 gives 75, and alpha is 0.75 on its way to 0.
		manager.update(0.25f);
		assertEquals(50, sprite.getX(), 0.01f);
		assertEquals(75, sprite.getY(), 0.01f);
		assertEquals(0.75f, sprite.getAlpha(), 0.01f);

		manager.update(0.5f);
		assertEquals(150, sprite.getX(), 0.01f);

		// This update runs past the end, to 1.25 s in total, and the values stop at their targets.
		manager.update(0.5f);
		assertEquals(200, sprite.getX(), 0.01f);
		assertEquals(0, sprite.getY(), 0.01f);
	}

	@Test
	public void anchorScaleAndRotationPlaceTheNode() {
		SceneNode parent = new SceneNode();
		parent.setPosition(100, 50);
		SceneNode node = new SceneNode();
		node.setWidthHeight(40, 20);
		node.setAnchorPoint(0.5f, 0.5f);
		node.setPosition(10, 10);
		node.setScale(2);
		node.setRotation(90);
		parent.addChild(node);

		// The node's right edge centre (40, 10) turns clockwise to below the anchor.
		Vector2f p = node.convertLocalToWorldSpace(40, 10, new Vector2f());
		// The anchor sits at world (110, 60). The point is 20 right of the anchor's local (20,
		// 10), which the scale of 2 doubles to 40, and turning it clockwise puts it 40 below the
		// anchor.
		assertEquals(110, p.x, 0.01f);
		assertEquals(20, p.y, 0.01f);

		Rectangle box = node.getWorldBoundingBox(new Rectangle());
		// The 40x20 node scaled to 80x40 and turned 90 degrees is 40 wide and 80 tall around (110,
		// 60).
		assertEquals(90, box.getLeft(), 0.01f);
		assertEquals(130, box.getRight(), 0.01f);
		assertEquals(20, box.getBottom(), 0.01f);
		assertEquals(100, box.getTop(), 0.01f);
	}
}
