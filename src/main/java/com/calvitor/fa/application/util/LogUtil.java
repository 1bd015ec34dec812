package com.calvitor.fa.application.util;

import android.util.Log;

/**
 * Debug logging. The tag is a string, or an object whose class's simple name is used; the message
 * parts are joined.
 */
public class LogUtil {

	public static void d(Object tag, Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (Object msg : msgs) {
			sb.append(msg);
		}
		Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), sb.toString());
	}
}
