package com.calvitor.fa.model;

/**
 * One reward of a battle. Type 0 is coins (count is the amount), 1 equipment, 2 weapon, 3 item;
 * id is the config id and ugid the package id of the new equipment or item.
 */
public class BattleReward {
	private int _type;
	private int _id;
	private int _ugid;
	private int _count;

	public BattleReward(int type, int id, int ugid, int count) {
		_type = type;
		_id = id;
		_ugid = ugid;
		_count = count;
	}

	public int getType() {
		return _type;
	}

	public int getID() {
		return _id;
	}

	public int getUgID() {
		return _ugid;
	}

	public int getCount() {
		return _count;
	}
}
