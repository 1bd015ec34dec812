package com.calvitor.fa.font.bitmapfont;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A font drawn from a strip of equally wide glyphs: the texture holds count glyphs side by side,
 * in the order of chars. spacing is added between glyphs (negative: they overlap).
 */
public class BitmapFont {

	public String name;

	private final Texture texture;
	private final String chars;
	private final int count;
	private final int spacing;

	public BitmapFont(Texture texture, String chars, int count, int spacing) {
		this.texture = texture;
		this.chars = chars;
		this.count = count;
		this.spacing = spacing;
	}

	public float getGlyphWidth() {
		return texture.getWidth() / count;
	}

	public float getHeight() {
		return texture.getHeight();
	}

	/** The width of the glyphs of text the font has, with the spacing between them. */
	public float getTextWidth(String text) {
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			if (chars.indexOf(text.charAt(i)) >= 0) {
				n++;
			}
		}
		return n == 0 ? 0 : n * getGlyphWidth() + (n - 1) * spacing;
	}

	/**
	 * Draws text left to right from the local origin under the renderer's current transform,
	 * skipping the characters the font has no glyph for.
	 */
	public void draw(GL10 gl, String text, float r, float g, float b) {
		float w = getGlyphWidth(), x = 0;
		for (int i = 0; i < text.length(); i++) {
			int index = chars.indexOf(text.charAt(i));
			if (index >= 0) {
				HUB.renderer.drawTexture(gl, texture, x, 0, w, getHeight(), (float) index / count, 0,
						(float) (index + 1) / count, 1, r, g, b);
				x += w + spacing;
			}
		}
	}
}
