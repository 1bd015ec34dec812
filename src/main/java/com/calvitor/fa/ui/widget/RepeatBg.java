package com.calvitor.fa.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fills its size with copies of a texture at the texture's size, from the lower left corner; the
 * copies at the right and top edges are cut off.
 */
public class RepeatBg extends SceneNode {

	public RepeatBg(String textureName) {
		setTexture(HUB.textureManager.getTextureByName(textureName));
	}

	@Override
	protected void drawSelf(GL10 gl) {
		if (texture == null) {
			return;
		}
		float tw = texture.getWidth(), th = texture.getHeight();
		for (float y = 0; y < _height; y += th) {
			float h = Math.min(th, _height - y);
			for (float x = 0; x < _width; x += tw) {
				float w = Math.min(tw, _width - x);
				HUB.renderer.drawTexture(gl, texture, x, y, w, h, 0, 0, w / tw, h / th, red, green, blue);
			}
		}
	}
}
