/*
 * Scene node used as a stage whose view follows its own VirtualCamera: each draw rebuilds
 * position, anchor and scale from the camera, and screen points are mapped back into stage
 * coordinates.
 */
package com.calvitor.fa.application.map.stage;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.SceneNode;

import javax.microedition.khronos.opengles.GL10;

public class VirtualStage extends SceneNode {
	protected VirtualCamera camera = new VirtualCamera();
	
	public VirtualCamera getCamera() {
		return camera;
	}
	
	@Override
	public void draw(GL10 gl) {
		setPosition(HUB.sceneViewManager.getWidth() / 2.0F, HUB.sceneViewManager.getHeight() / 2.0F);
		// The eye is divided by the stage size, so an eye at (500, 300) on a 1000x600 stage gives
		// anchor (0.5, 0.5).
		setAnchorPoint(camera.getEyeX() / getWidth(), camera.getEyeY() / getHeight());
		setScale(camera.getScale() / camera.baseScale);
		super.draw(gl);
	}
	
	/**
	 * Returns the same result object it was given, so a caller can reuse one vector.
	 */
	public Vector2f getOpenglPosition(Vector2f screenXY, Vector2f result) {
		float openglX = HUB.sceneViewManager.getOpenglX(screenXY.x);
		float openglY = HUB.sceneViewManager.getOpenglY(screenXY.y);
		convertParentToLocalSpace(openglX, openglY, result);
		return result;
	}
}
