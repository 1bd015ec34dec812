package com.calvitor.fa.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the model files (landform, crater): big-endian ints and bit rows (see MapModel).
 */
public class ReadCommon {

	/**
	 * A 4-byte big-endian int; throws EOFException at the end of the stream.
	 */
	public static int readInt(InputStream in) throws IOException {
		return new DataInputStream(in).readInt();
	}

	/**
	 * Reads height rows of (width + 7) / 8 bytes each, the first bit of a row in bit 7 of its first
	 * byte. A negative height reads whole rows until the stream ends.
	 */
	public static TwoDimensionBitSet readBits(InputStream in, int width, int height) throws IOException {
		int rowBytes = (width + 7) / 8;
		byte[] data;
		if (height < 0) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
			height = data.length / rowBytes;
		} else {
			data = new byte[rowBytes * height];
			new DataInputStream(in).readFully(data);
		}
		TwoDimensionBitSet bits = new TwoDimensionBitSet(height, width);
		for (int r = 0; r < height; r++) {
			for (int c = 0; c < width; c++) {
				if ((data[r * rowBytes + (c >> 3)] & (0x80 >> (c & 7))) != 0) {
					bits.set(r, c);
				}
			}
		}
		return bits;
	}
}
