package com.calvitor.fa.font.ttf.frame;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.ParsedStyle;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A text node: the text pool lays its text out and draws it, in white, into the shared text
 * buffer; the node draws those pieces tinted with its colour. Its size is the laid out text's.
 */
public class PlainText extends SceneNode {

	/** A piece of the text in the buffer and where it goes, from the node's lower left corner. */
	public static class Piece {
		final Texture texture;
		final float x, y;

		public Piece(Texture texture, float x, float y) {
			this.texture = texture;
			this.x = x;
			this.y = y;
		}
	}

	private final TextPool pool;
	private final FontStyle style;
	private final DrawPrefference prefference;
	private String text;
	private ParsedStyle parsedStyle;
	private volatile Piece[] pieces = new Piece[0];

	public PlainText(TextPool pool, FontStyle style, DrawPrefference prefference) {
		this.pool = pool;
		this.style = style;
		this.prefference = prefference;
		setColor(style.color);
	}

	public FontStyle getStyle() {
		return style;
	}

	public DrawPrefference getPrefference() {
		return prefference;
	}

	public String getText() {
		return text;
	}

	/** Lays out and draws the text (null counts as empty); the node takes its size. */
	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		if (!text.equals(this.text)) {
			this.text = text;
			pool.render(this);
		}
	}

	/** Called by the pool with the new layout and its pieces. */
	public void setLayout(ParsedStyle parsedStyle, Piece[] pieces) {
		this.parsedStyle = parsedStyle;
		this.pieces = pieces;
		setWidthHeight(parsedStyle._width, parsedStyle._height);
	}

	public ParsedStyle getParsedStyle() {
		return parsedStyle;
	}

	/** The colour as ARGB; its alpha is not used, see setAlpha. */
	public void setColor(int color) {
		red = ((color >> 16) & 0xFF) / 255f;
		green = ((color >> 8) & 0xFF) / 255f;
		blue = (color & 0xFF) / 255f;
	}

	@Override
	protected void drawSelf(GL10 gl) {
		Piece[] p = pieces;
		for (int i = 0; i < p.length; i++) {
			Texture t = p[i].texture;
			HUB.renderer.drawTexture(gl, t, p[i].x, p[i].y, t.getWidth(), t.getHeight(), red, green, blue);
		}
	}

	@Override
	public String toString() {
		return "PlainText[" + text + "]";
	}
}
