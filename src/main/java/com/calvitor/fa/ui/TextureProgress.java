package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture shown only in part, by a percent from 0 to 1. The drawn shape is worked out again on
 * the next draw after the percent, the size or (through setDirtyFlag) the texture changes.
 */
public abstract class TextureProgress extends Sprite {
	private float percent;
	private boolean dirty = true;

	public TextureProgress(String textureName) {
		super(textureName);
	}

	public float getPercent() {
		return percent;
	}

	/** Values outside 0..1 are held at the nearer end. */
	public void setPercent(float percent) {
		this.percent = Math.max(0, Math.min(1, percent));
		dirty = true;
	}

	public void setDirtyFlag() {
		dirty = true;
	}

	@Override
	public void setWidthHeight(float width, float height) {
		super.setWidthHeight(width, height);
		dirty = true;
	}

	@Override
	protected void drawSelf(GL10 gl) {
		if (texture == null) {
			return;
		}
		if (dirty) {
			rebuild(percent);
			dirty = false;
		}
		drawShape(gl);
	}

	/** Works out the shape that shows this percent of the texture. */
	protected abstract void rebuild(float percent);

	protected abstract void drawShape(GL10 gl);
}
