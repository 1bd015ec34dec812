package com.calvitor.fa.model;

/**
 * The active player's skill state plus the critical mask and wind of a round, so a resumed battle
 * continues the round where it was.
 */
public class RoundSnapshot {
	public boolean _isCombo;
	public boolean _isSeprate;
	public boolean _isPowerUp;
	public boolean _isPowerMax;
	public boolean _isPlane;
	public int _comboNum;
	public int _comboSum;
	public int _bulletNum;
	public int _critical;
	public int _wind;

	public RoundSnapshot() {
	}

	public RoundSnapshot(boolean isCombo, boolean isSeprate, boolean isPowerUp, boolean isPowerMax,
			boolean isPlane, int comboNum, int comboSum, int bulletNum, int critical, int wind) {
		_isCombo = isCombo;
		_isSeprate = isSeprate;
		_isPowerUp = isPowerUp;
		_isPowerMax = isPowerMax;
		_isPlane = isPlane;
		_comboNum = comboNum;
		_comboSum = comboSum;
		_bulletNum = bulletNum;
		_critical = critical;
		_wind = wind;
	}

	@Override
	public String toString() {
		return "RoundSnapshot [combo=" + _isCombo + ", seprate=" + _isSeprate + ", powerUp=" + _isPowerUp
				+ ", powerMax=" + _isPowerMax + ", plane=" + _isPlane + ", comboNum=" + _comboNum
				+ ", comboSum=" + _comboSum + ", bulletNum=" + _bulletNum + ", critical=" + _critical
				+ ", wind=" + _wind + "]";
	}
}
