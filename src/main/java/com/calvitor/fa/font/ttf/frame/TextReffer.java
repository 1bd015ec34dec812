package com.calvitor.fa.font.ttf.frame;

import com.calvitor.fa.scene.flat.SceneNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node showing one of the text pool's constant texts, drawn once and shared by every node that
 * refers to it.
 */
public class TextReffer extends SceneNode {

	private final PlainText source;

	public TextReffer(PlainText source) {
		this.source = source;
		setWidthHeight(source.getWidth(), source.getHeight());
	}

	@Override
	protected void drawSelf(GL10 gl) {
		source.drawSelf(gl);
	}

	@Override
	public String toString() {
		return "TextReffer[" + source.getText() + "]";
	}
}
