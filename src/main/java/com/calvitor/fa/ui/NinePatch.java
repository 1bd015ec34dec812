package com.calvitor.fa.ui;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture drawn over any size in nine parts: the corners as they are, the edges stretched along
 * one axis, the middle along both. The stretch padding is the border width in texture pixels.
 */
public class NinePatch extends SceneNode {
	private float left, top, right, bottom;

	/** A nine-patch of texture, at the texture's size, with padding on every side. */
	public static NinePatch create9P(Texture texture, int padding) {
		NinePatch p = new NinePatch();
		p.setTexture(texture);
		p.setWidthHeight(texture.getWidth(), texture.getHeight());
		p.setStretchPadding(padding);
		return p;
	}

	public void setStretchPadding(float padding) {
		setStretchPadding(padding, padding);
	}

	public void setStretchPadding(float horizontal, float vertical) {
		setStretchPadding(horizontal, vertical, horizontal, vertical);
	}

	public void setStretchPadding(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	protected void drawSelf(GL10 gl) {
		if (texture == null) {
			return;
		}
		float tw = texture.getWidth(), th = texture.getHeight();
		float[] xs = { 0, left, Math.max(left, _width - right), _width };
		float[] ys = { 0, bottom, Math.max(bottom, _height - top), _height };
		float[] us = { 0, left / tw, 1 - right / tw, 1 };
		float[] vs = { 0, bottom / th, 1 - top / th, 1 };
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				float w = xs[col + 1] - xs[col], h = ys[row + 1] - ys[row];
				if (w > 0 && h > 0) {
					HUB.renderer.drawTexture(gl, texture, xs[col], ys[row], w, h, us[col], vs[row], us[col + 1],
							vs[row + 1], red, green, blue);
				}
			}
		}
	}
}
