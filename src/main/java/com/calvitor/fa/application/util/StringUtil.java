/*
 * Holds string helpers, plus UTF-8 string reading and writing on MINA IoBuffers, using one encoder
 * and one decoder shared statically.
 */
package com.calvitor.fa.application.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class StringUtil {

	private final static CharsetEncoder encoder = Charset.forName("UTF-8")
			.newEncoder();
	private final static CharsetDecoder decoder = Charset.forName("UTF-8")
			.newDecoder();
	
	public static boolean isNULL(String value) {
		// True for null or "". The length check adds no further case.
		return null == value || value.equals("") || value.length() < 1;
	}

	public static String[] split(String src, String sep) {
		// A null or empty separator falls back to ";". String.split treats the separator as a
		// regex, and a null src gives an empty array.
		if(isNULL(sep)) sep = ";";
		return src != null ? src.split(sep) : new String[0];
	}
	
	public static String substringBefore(String str, String separator) {
        if (isNULL(str) || separator == null) {
            return str;
        }
        if (separator.length() == 0) {
            return "";
        }
        int pos = str.indexOf(separator);
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }
	
	public static int getUTF8StringByteCount(String value) {
		try {
			// The count is one byte more than the encoded length, so "ab" gives 3. writeUTF8String
			// uses it as the fixed field size, leaving room for a terminator after the text.
			return value.getBytes("UTF-8").length+1;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void writeUTF8String(IoBuffer dst, String value) {
		try {
			dst.putString(value, getUTF8StringByteCount(value), encoder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getUTF8String(IoBuffer src) {
		try {
			// Decodes with the shared UTF-8 decoder. Any failure is rethrown unchecked.
			return src.getString(decoder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}
