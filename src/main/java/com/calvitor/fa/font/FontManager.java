package com.calvitor.fa.font;

import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.texture.Texture;

import java.util.HashMap;

/**
 * Holds the text pool (text drawn with TTF typefaces) and the bitmap fonts by name.
 */
public class FontManager {

	private static FontManager instance = new FontManager();

	public static FontManager getInstance() {
		return instance;
	}

	/** Starts over with no pool and no fonts. */
	public static void reset() {
		instance = new FontManager();
	}

	private TextPool textPool;
	private final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	/** A pool drawing its text into the texture. */
	public TextPool creatTextPool(Texture texture) {
		textPool = new TextPool(texture);
		return textPool;
	}

	/** Null before creatTextPool. */
	public TextPool getTextPool() {
		return textPool;
	}

	/** Registers the font under its name. */
	public void registFont(BitmapFont font) {
		fonts.put(font.name, font);
	}

	public BitmapFont getFont(String name) {
		return fonts.get(name);
	}
}
