/*
 * Builds one animation of three sprites, 0.1 s each, on a scene node and reads which sprite is
 * visible under that node after each update. One test loops the animation; the other plays it once
 * from frame 1 and counts stop callbacks.
 */
package com.calvitor.fa.animation;

import static org.junit.Assert.assertEquals;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import org.junit.Test;

/**
 * A frame animation shows one frame's sprite at a time, stepping by the frames' durations as its
 * node updates; a finite one stops on its last frame and says so.
 */
public class FrameAnimationTest {

	private final Sprite[] sprites = { new Sprite(), new Sprite(), new Sprite() };

	/**
	 * Joins the indices of the sprites that are visible and parented to the node, e.g. "1", so a
	 * one-digit result means exactly one frame is shown.
	 */
	private String shown(SceneNode node) {
		String s = "";
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i].isVisible() && sprites[i].getParent() == node) {
				s += i;
			}
		}
		return s;
	}

	/**
	 * Repeat -1 is the looping case and 1 the single play; the three 0.1 s frames fill the 0.3 s
	 * duration.
	 */
	private FrameAnimation animation(SceneNode node, int repeat) {
		FrameAnimation anim = new FrameAnimation(0.3f, repeat);
		for (Sprite sprite : sprites) {
			anim.addKeyFrame(new FrameAnimation.Frame(sprite, 0.1f));
		}
		anim.setTarget(node);
		node.setAnimation(anim);
		return anim;
	}

	@Test
	public void stepsItsFramesAsTheNodeUpdates() {
		SceneNode node = new SceneNode();
		animation(node, -1).start();
		assertEquals("0", shown(node));
		node.update(50);
		assertEquals("0", shown(node));
		node.update(100);
		assertEquals("1", shown(node));
		node.update(100);
		assertEquals("2", shown(node));
		// The total is now 350 ms, past the 300 ms cycle, so the loop has wrapped and is 50 ms
		// into frame 0 again.
		node.update(100);
		assertEquals("0", shown(node));
	}

	@Test
	public void playsOnceAndStopsOnItsLastFrame() {
		final int[] stops = { 0 };
		SceneNode node = new SceneNode();
		FrameAnimation anim = animation(node, 1);
		anim.setInitFrame(1);
		anim.setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				stops[0]++;
			}
		});
		anim.start();
		assertEquals("1", shown(node));
		node.update(150);
		assertEquals("2", shown(node));
		node.update(100);
		assertEquals("2", shown(node));
		assertEquals(1, stops[0]);
		// The extra 500 ms must change neither the frame nor the stop count, so a stopped
		// animation neither advances nor reports its stop twice.
		node.update(500);
		assertEquals("2", shown(node));
		assertEquals(1, stops[0]);
	}
}
