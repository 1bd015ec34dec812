package com.calvitor.fa.ui;

import com.calvitor.fa.base.HUB;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the left part of its texture, as wide as the percent of its width.
 */
public class RectProgress extends TextureProgress {
	private float fill;

	public RectProgress(String textureName) {
		super(textureName);
	}

	@Override
	protected void rebuild(float percent) {
		fill = percent;
	}

	@Override
	protected void drawShape(GL10 gl) {
		if (fill > 0) {
			HUB.renderer.drawTexture(gl, texture, 0, 0, _width * fill, _height, 0, 0, fill, 1, red, green, blue);
		}
	}
}
