package com.calvitor.fa.util;

import java.util.BitSet;

/**
 * A grid of bits: getArrayLength() rows of getNbits() bits each, row 0 at the top. Reads outside
 * the grid give false, so a body that leaves the map finds no ground there.
 */
public class TwoDimensionBitSet implements Cloneable {
	private BitSet[] _rows;
	private int _nbits;

	public TwoDimensionBitSet(int arrayLength, int nbits) {
		_nbits = nbits;
		_rows = new BitSet[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			_rows[i] = new BitSet(nbits);
		}
	}

	public int getArrayLength() {
		return _rows.length;
	}

	public int getNbits() {
		return _nbits;
	}

	public boolean get(int row, int bit) {
		return row >= 0 && row < _rows.length && bit >= 0 && bit < _nbits && _rows[row].get(bit);
	}

	/**
	 * The block of rows fromRow..toRow-1 and bits fromBit..toBit-1 as a new set; rows outside the
	 * grid come back clear.
	 */
	public TwoDimensionBitSet get(int fromRow, int toRow, int fromBit, int toBit) {
		TwoDimensionBitSet result = new TwoDimensionBitSet(toRow - fromRow, toBit - fromBit);
		for (int i = Math.max(fromRow, 0); i < Math.min(toRow, _rows.length); i++) {
			result._rows[i - fromRow] = _rows[i].get(fromBit, toBit);
		}
		return result;
	}

	public void set(int row, int bit) {
		_rows[row].set(bit);
	}

	public void clear(int row, int bit) {
		_rows[row].clear(bit);
	}

	public int cardinality() {
		int n = 0;
		for (int i = 0; i < _rows.length; i++) {
			n += _rows[i].cardinality();
		}
		return n;
	}

	/**
	 * Inverts every bit of the grid.
	 */
	public void flip() {
		for (int i = 0; i < _rows.length; i++) {
			_rows[i].flip(0, _nbits);
		}
	}

	/**
	 * A deep copy.
	 */
	@Override
	public TwoDimensionBitSet clone() {
		TwoDimensionBitSet copy = new TwoDimensionBitSet(0, _nbits);
		copy._rows = new BitSet[_rows.length];
		for (int i = 0; i < _rows.length; i++) {
			copy._rows[i] = (BitSet) _rows[i].clone();
		}
		return copy;
	}
}
