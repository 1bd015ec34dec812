package com.calvitor.fa.model;

import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.util.ReadCommon;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * The battle ground: a set bit is solid ground. Row r of the bit set holds world y = height - 1 - r
 * (world y grows upward, the bits run top down), see transY.
 */
public class Landform extends MapModel {
	/**
	 * Pixels that craters may cut; null lets craters cut everywhere.
	 */
	private TwoDimensionBitSet _destroySet;

	/**
	 * The transparent stream holds the bit rows of a landform file after its width and height,
	 * which the caller has read; its rows are read to the end. The destroy stream, if any, is a
	 * whole model file of the same size.
	 */
	public Landform(InputStream transparentStream, InputStream destoryStream, int width) throws IOException {
		super(ReadCommon.readBits(transparentStream, width, -1));
		if (destoryStream != null) {
			_destroySet = getMapModelFromData(destoryStream).getTransparentSet();
		}
	}

	/**
	 * Converts a world y to a bit row and back: floor(y) maps to row height - 1 - floor(y), so y 0
	 * is the bottom row.
	 */
	public static int transY(float y, int height) {
		return height - 1 - (int) Math.floor(y);
	}

	public void setTransparentSet(TwoDimensionBitSet transparentSet) {
		_transparentSet = transparentSet;
	}

	/**
	 * Whether the world point lies on solid ground.
	 */
	public boolean contains(float x, float y) {
		return _transparentSet.get(transY(y, getHeight()), (int) Math.floor(x));
	}

	/**
	 * Whether any solid bit of the model, its top-left corner at world (left, top), lies on solid
	 * ground. The model's bottom row covers world y top - height.
	 */
	public boolean intersects(MapModel model, float left, float top) {
		TwoDimensionBitSet bits = model.getTransparentSet();
		int row0 = transY(top - 1, getHeight());
		int col0 = (int) Math.floor(left);
		for (int i = 0; i < bits.getArrayLength(); i++) {
			for (int j = 0; j < bits.getNbits(); j++) {
				if (bits.get(i, j) && _transparentSet.get(row0 + i, col0 + j)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears the ground under every set bit of the crater, placed as in intersects.
	 */
	public void destroy(MapModel crater, float left, float top) {
		TwoDimensionBitSet bits = crater.getTransparentSet();
		int row0 = transY(top - 1, getHeight());
		int col0 = (int) Math.floor(left);
		for (int i = 0; i < bits.getArrayLength(); i++) {
			for (int j = 0; j < bits.getNbits(); j++) {
				int r = row0 + i, c = col0 + j;
				if (bits.get(i, j) && _transparentSet.get(r, c) && (_destroySet == null || _destroySet.get(r, c))) {
					_transparentSet.clear(r, c);
				}
			}
		}
	}
}
