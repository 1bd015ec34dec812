package com.calvitor.fa.font.ttf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.texture.EmptyTextureFile;
import com.calvitor.fa.texture.Texture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lays out texts with the registered typefaces and draws them, in white, into the shared buffer
 * texture; each line goes in as pieces no wider than the buffer. Space is taken row by row and
 * never given back one text at a time: when the buffer is full, or on resign, it is cleared and
 * every text still in use is drawn again.
 */
public class TextPool {

	/** Room around each piece for bold and anti-aliased edges. */
	private static final int PAD = 2;

	private final Texture buffer;
	private final EmptyTextureFile file;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
	private final HashMap<String, PlainText> contants = new HashMap<String, PlainText>();
	private final ArrayList<WeakReference<PlainText>> texts = new ArrayList<WeakReference<PlainText>>();
	private int rowX, rowY, rowHeight;

	public TextPool(Texture buffer) {
		this.buffer = buffer;
		file = (EmptyTextureFile) buffer.getFile();
		paint.setColor(Color.WHITE);
	}

	/** Registers a typeface under the name FontStyle uses. */
	public synchronized void addFont(String name, Typeface typeface) {
		fonts.put(name, typeface);
	}

	public PlainText getPlainText(FontStyle style) {
		return getPlainText(style, new DrawPrefference());
	}

	public synchronized PlainText getPlainText(FontStyle style, DrawPrefference prefference) {
		PlainText text = new PlainText(this, style, prefference);
		texts.add(new WeakReference<PlainText>(text));
		text.setText("");
		return text;
	}

	/** A constant text, drawn once, that createTextReffer(key) shows. */
	public synchronized void addContant(String key, FontStyle style, String text) {
		PlainText t = getPlainText(style);
		t.setText(text);
		contants.put(key, t);
	}

	public TextReffer createTextReffer(String key) {
		return new TextReffer(contants.get(key));
	}

	/** Clears the buffer and draws every text in use again. */
	public synchronized void resign() {
		file.getBitmap().eraseColor(Color.TRANSPARENT);
		rowX = rowY = rowHeight = 0;
		for (int i = 0; i < texts.size(); i++) {
			PlainText t = texts.get(i).get();
			if (t == null) {
				texts.remove(i--);
			} else if (!place(t, t.getParsedStyle())) {
				LogUtil.d(this, "text buffer full, not drawn: ", t.getText());
			}
		}
	}

	/** Lays out the text's text and draws it; called by PlainText.setText. */
	public synchronized void render(PlainText text) {
		ParsedStyle parsed = layout(text);
		if (!place(text, parsed)) {
			resign();
		}
	}

	private void setPaint(FontStyle style) {
		Typeface typeface = fonts.get(style.fontName);
		paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
		paint.setTextSize(style.size);
		paint.setFakeBoldText(style.bold);
	}

	/** Splits into lines at line breaks and, when wrapping, before the width is passed (at a space when the line has one). */
	private ParsedStyle layout(PlainText text) {
		String s = text.getText();
		DrawPrefference pref = text.getPrefference();
		setPaint(text.getStyle());
		ParsedStyle ps = new ParsedStyle();
		ps._widths = new float[s.length()];
		for (int i = 0; i < s.length(); i++) {
			ps._widths[i] = paint.measureText(s, i, i + 1);
		}
		ArrayList<float[]> lines = new ArrayList<float[]>();
		int start = 0, lastSpace = -1;
		float width = 0;
		for (int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : '\n';
			if (c == '\n') {
				lines.add(new float[] { start, i, width });
				start = i + 1;
				lastSpace = -1;
				width = 0;
				continue;
			}
			if (pref.lineWrap && width + ps._widths[i] > pref.wrapedWidth && i > start) {
				// Breaks at this space, else after the line's last space, else before this character.
				int end = c == ' ' ? i : lastSpace > start ? lastSpace : i;
				lines.add(new float[] { start, end, sum(ps._widths, start, end) });
				start = end == i && c != ' ' ? i : end + 1;
				width = sum(ps._widths, start, i);
				lastSpace = -1;
				if (c == ' ') {
					continue;
				}
			}
			if (c == ' ') {
				lastSpace = i;
			}
			width += ps._widths[i];
		}
		int n = lines.size();
		ps._lineStarts = new int[n];
		ps._lineEnds = new int[n];
		ps._lineWidths = new float[n];
		for (int i = 0; i < n; i++) {
			ps._lineStarts[i] = (int) lines.get(i)[0];
			ps._lineEnds[i] = (int) lines.get(i)[1];
			ps._lineWidths[i] = lines.get(i)[2];
			ps._width = Math.max(ps._width, ps._lineWidths[i]);
		}
		ps._height = (n - 1) * linePitch(pref) + lineHeight();
		return ps;
	}

	private static float sum(float[] widths, int from, int to) {
		float w = 0;
		for (int i = from; i < to; i++) {
			w += widths[i];
		}
		return w;
	}

	/** The typeface's line height, at least the text size. */
	private float lineHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (float) Math.ceil(Math.max(fm.descent - fm.ascent, paint.getTextSize()));
	}

	private float linePitch(DrawPrefference pref) {
		return pref.lineMargin > 0 ? pref.lineMargin : lineHeight();
	}

	/** Draws the laid out text into free rows of the buffer; false, and nothing shown, when the buffer is full. */
	private boolean place(PlainText text, ParsedStyle ps) {
		setPaint(text.getStyle());
		DrawPrefference pref = text.getPrefference();
		String s = text.getText();
		int bufferWidth = file.getWidth() - PAD;
		int h = (int) lineHeight() + PAD;
		float ascent = paint.getFontMetrics().ascent;
		Canvas canvas = new Canvas(file.getBitmap());
		ArrayList<PlainText.Piece> pieces = new ArrayList<PlainText.Piece>();
		for (int line = 0; line < ps._lineStarts.length; line++) {
			float lineX = (ps._width - ps._lineWidths[line]) * pref.aline;
			float lineY = ps._height - line * linePitch(pref) - h;
			for (int from = 0; from < ps._lineWidths[line]; from += bufferWidth) {
				int w = (int) Math.min(Math.ceil(ps._lineWidths[line] - from) + PAD, file.getWidth());
				if (rowX + w > file.getWidth()) {
					rowY += rowHeight;
					rowX = rowHeight = 0;
				}
				if (rowY + h > file.getHeight()) {
					text.setLayout(ps, new PlainText.Piece[0]);
					return false;
				}
				canvas.save();
				canvas.clipRect(rowX, rowY, rowX + w, rowY + h);
				canvas.drawText(s, ps._lineStarts[line], ps._lineEnds[line], rowX - from, rowY - ascent, paint);
				canvas.restore();
				pieces.add(new PlainText.Piece(new Texture(buffer.getName(), file, rowX, rowY, w, h),
						lineX + from, lineY));
				rowX += w;
				rowHeight = Math.max(rowHeight, h);
			}
		}
		if (!pieces.isEmpty()) {
			file.refresh();
		}
		text.setLayout(ps, pieces.toArray(new PlainText.Piece[pieces.size()]));
		return true;
	}
}
