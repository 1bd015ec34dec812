package com.calvitor.fa.model.item;

/**
 * Base of every owned item: config id, the package's unique id (ugid) and the prices.
 */
public abstract class AbstractItem {
	protected int _id;
	protected int _ugid;
	protected int _coins;
	protected int _crystals;
	protected int _sellCoin;

	public AbstractItem(int id, int ugid, int coins, int crystals, int sellCoin) {
		_id = id;
		_ugid = ugid;
		_coins = coins;
		_crystals = crystals;
		_sellCoin = sellCoin;
	}

	public int getId() {
		return _id;
	}

	public int getUgid() {
		return _ugid;
	}

	public int getCoins() {
		return _coins;
	}

	public int getCrystals() {
		return _crystals;
	}

	public int getSellCoin() {
		return _sellCoin;
	}
}
