/*
 * Text helpers for the UI: shorten a name to fit a width, squeeze blank lines, and format a
 * cooldown in seconds.
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.font.ttf.ParsedStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtil {
	/**
	 * Sets the full name first, so its per-character widths can be measured. If the name is wider
	 * than len, it adds widths while the running sum stays within len - 5. count ends as the index
	 * of the last width added, and the name is cut to count characters plus "...". For example,
	 * widths 10,10,10,10 with len 30 stop at the third width, so count is 1.
	 */
	public static void limitName(PlainText text, String name, float len) {
		text.setText(name);

		if (text.getWidth() > len) {
			ParsedStyle ps = text.getParsedStyle();
			if (ps != null) {
				float[] ws = ps._widths;

				if (ws != null) {
					float sum = 0.0f;
					int count = 0;
					for (int i = 0; i < ws.length; i++) {
						if (sum + ws[i] > len - 5) {
							break;
						}
						sum += ws[i];
						count = i;
					}

					if (count < name.length()) {
						text.setText(name.substring(0, count) + "...");
					}
				}
			}
		}
	}
	
	
	/**
	 * 将连续的多个换行符压缩为两个
	 * @param replace
	 * @return
	 */
	public static String limitString(String replace){
		// A run of two or more newlines, such as "\n\n\n\n", becomes exactly "\n\n". A single
		// newline is left alone.
		Pattern pattern = Pattern.compile("\n{2,}");
		Matcher matcher = pattern.matcher(replace);
		replace = matcher.replaceAll("\n\n");		
		return replace;
	}
	  
	/**
	 * For example, 3725 seconds gives "1h 2m 5s", and 125 seconds gives "2m 5s", since the hour
	 * part appears only at 3600 or more.
	 */
	public static String formatCdTime(float time){
		StringBuffer strBuffer = new StringBuffer();
		if(time / 3600 >= 1){
			strBuffer.append((int)(time / 3600) + "h ");
		}
		strBuffer.append((int)(time % 3600 / 60) + "m ");
		strBuffer.append((int)(time % 3600 % 60) + "s");
		return strBuffer.toString();
	}
}
