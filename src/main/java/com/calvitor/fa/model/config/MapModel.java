package com.calvitor.fa.model.config;

import com.calvitor.fa.util.ReadCommon;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bit shape (bullet, crater, plane or the landform itself): height rows of width bits, row 0 at
 * the top. A set bit is a solid pixel of the shape.
 */
public class MapModel {
	protected TwoDimensionBitSet _transparentSet;

	/**
	 * An empty shape, every bit clear.
	 */
	public MapModel(int width, int height) {
		_transparentSet = new TwoDimensionBitSet(height, width);
	}

	protected MapModel(TwoDimensionBitSet transparentSet) {
		_transparentSet = transparentSet;
	}

	/**
	 * Reads a model file: int width, int height, then the bit rows.
	 */
	public static MapModel getMapModelFromData(InputStream in) throws IOException {
		int width = ReadCommon.readInt(in);
		int height = ReadCommon.readInt(in);
		return new MapModel(ReadCommon.readBits(in, width, height));
	}

	public int getWidth() {
		return _transparentSet.getNbits();
	}

	public int getHeight() {
		return _transparentSet.getArrayLength();
	}

	public TwoDimensionBitSet getTransparentSet() {
		return _transparentSet;
	}
}
