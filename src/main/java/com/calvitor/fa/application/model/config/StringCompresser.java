package com.calvitor.fa.application.model.config;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packs config text for storage: its UTF-8 bytes deflated (zlib format) and written as Base64 on
 * one line, so it can sit in preferences or a text file. The deflater, inflater and buffer are
 * kept between calls until releaseAllResources.
 */
public class StringCompresser {

	private static Deflater deflater;
	private static Inflater inflater;
	private static byte[] buffer;

	public static synchronized String encode(String text) throws IOException {
		if (deflater == null)
			deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.reset();
		deflater.setInput(text.getBytes("UTF-8"));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = getBuffer();
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Throws IOException when the data is not a whole deflate stream. */
	public static synchronized String decode(String text) throws IOException {
		if (inflater == null)
			inflater = new Inflater();
		inflater.reset();
		try {
			inflater.setInput(Base64.decode(text, Base64.DEFAULT));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = getBuffer();
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					throw new IOException("compressed config text is cut short");
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (DataFormatException e) {
			throw new IOException(e);
		}
	}

	/** Frees the deflater, the inflater and the buffer; the next call makes new ones. */
	public static synchronized void releaseAllResources() {
		if (deflater != null)
			deflater.end();
		if (inflater != null)
			inflater.end();
		deflater = null;
		inflater = null;
		buffer = null;
	}

	private static byte[] getBuffer() {
		if (buffer == null)
			buffer = new byte[8192];
		return buffer;
	}
}
