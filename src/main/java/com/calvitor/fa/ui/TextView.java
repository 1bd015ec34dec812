package com.calvitor.fa.ui;

import com.calvitor.fa.font.bitmapfont.BitmapFont;

import javax.microedition.khronos.opengles.GL10;

/**
 * A line of text in a bitmap (picture) font, sized to the text. After the size changes it calls
 * reLocate, which a user overrides to place it again.
 */
public class TextView extends AbstractWidget {
	private BitmapFont font;
	private String text = "";

	public TextView(BitmapFont font) {
		this.font = font;
		fitText();
	}

	public BitmapFont getFont() {
		return font;
	}

	public void setFont(BitmapFont font) {
		this.font = font;
		fitText();
		reLocate();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		setText(text, false);
	}

	/** With keepCenter the box's centre stays where it was while the width changes. */
	public void setText(String text, boolean keepCenter) {
		float oldWidth = getWidth();
		this.text = text;
		fitText();
		if (keepCenter) {
			setPositionX(getX() - (getWidth() - oldWidth) * (0.5f - getAnchorPoint().x) * getScale().x);
		}
		reLocate();
	}

	private void fitText() {
		setWidthHeight(font.getTextWidth(text), font.getHeight());
	}

	/** Called after each change of size. */
	protected void reLocate() {
	}

	@Override
	protected void drawSelf(GL10 gl) {
		font.draw(gl, text, red, green, blue);
	}
}
