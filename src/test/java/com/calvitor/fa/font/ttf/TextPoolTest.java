/*
 * Builds a TextPool on an empty 512 by 1024 texture with the serif typeface. It compares the
 * pool's PlainText layout with an android Paint set to the same size, typeface and bold. The
 * unwrapped width must match Paint.measureText within half a pixel, with one width per character.
 * The wrapped case is checked against the wider of its two words and against the height of two
 * lines.
 */
package com.calvitor.fa.font.ttf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.texture.EmptyTextureFile;
import com.calvitor.fa.texture.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TextPool lays a string out into a PlainText as wide as the typeface draws it, and wraps a long
 * one at a space into lines no wider than the wrap width.
 */
@RunWith(RobolectricTestRunner.class)
public class TextPoolTest {

	@Test
	public void laysOutTextToItsDrawnWidth() {
		EmptyTextureFile file = new EmptyTextureFile("fonts/textbuffer.jpg", 512, 1024);
		TextPool pool = new TextPool(new Texture("fonts/textbuffer", file, 0, 0, 512, 1024));
		pool.addFont("serif", Typeface.SERIF);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.SERIF);
		paint.setTextSize(20);
		paint.setFakeBoldText(true);

		// true for bold matches setFakeBoldText on the reference Paint.
		PlainText text = pool.getPlainText(new FontStyle("serif", 20, true, 0xff2c1d05));
		text.setText("Hello world");
		float width = paint.measureText("Hello world");
		assertTrue(width > 0);
		assertEquals(width, text.getWidth(), 0.5f);
		// Hello world has 11 characters, the space included.
		assertEquals(11, text.getParsedStyle()._widths.length);
		// The height of one line is kept to check the wrapped text.
		float oneLine = text.getHeight();

		DrawPrefference wrap = new DrawPrefference();
		wrap.setLineWrap(true);
		// The wrap width of Hello wor is narrower than the whole string, so world must move to a
		// second line.
		wrap.setWrapedWidth(paint.measureText("Hello wor"));
		wrap.setLineMargin(30);
		PlainText wrapped = pool.getPlainText(new FontStyle("serif", 20, true, 0xff2c1d05), wrap);
		wrapped.setText("Hello world");
		// The width is that of the wider line, either Hello or world.
		assertEquals(Math.max(paint.measureText("Hello"), paint.measureText("world")), wrapped.getWidth(), 0.5f);
		// Two lines give one line's height plus the line margin of 30.
		assertEquals(30 + oneLine, wrapped.getHeight(), 0.01f);
	}
}
