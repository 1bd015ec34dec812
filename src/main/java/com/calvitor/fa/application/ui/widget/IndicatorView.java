package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

/**
 * The guide's spotlight: the screen is dimmed everywhere but a box (scene view space, y up), which
 * stays clear. Four shades (left, right, below, above) are laid around the box.
 */
public class IndicatorView extends SceneNode {
	private static final float DIM = 0.5f;

	private Sprite[] shades = new Sprite[4];
	private float boxWidth, boxHeight;

	public IndicatorView() {
		for (int i = 0; i < shades.length; i++) {
			shades[i] = new Sprite("ui/common/black");
			shades[i].setAlpha(DIM);
			addChild(shades[i]);
		}
	}

	public void resizeIndicator(float width, float height) {
		boxWidth = width;
		boxHeight = height;
	}

	/** Puts the box's lower left corner at (x, y) and lays the shades around it. */
	public void setIndicatorPosition(float x, float y) {
		float w = HUB.sceneViewManager.getWidth();
		float h = HUB.sceneViewManager.getHeight();
		setWidthHeight(w, h);
		place(shades[0], 0, 0, x, h);
		place(shades[1], x + boxWidth, 0, w - x - boxWidth, h);
		place(shades[2], x, 0, boxWidth, y);
		place(shades[3], x, y + boxHeight, boxWidth, h - y - boxHeight);
	}

	private void place(Sprite shade, float x, float y, float width, float height) {
		shade.setPosition(x, y);
		shade.setWidthHeight(Math.max(0, width), Math.max(0, height));
	}
}
