/*
 * Immutable snapshot of one player's id, hp, orientation, position and power, all public final
 * fields; toString prints them in a compact brace form.
 */
package com.calvitor.fa.model;

public class PlayerStatus {
	public final long id;
	public final int hp;
	public final int orientation;
	public final float x;
	public final float y;
	public final int power;

	public PlayerStatus(long id, int hp, int orientation, float x, float y,
			int power) {
		this.id = id;
		this.hp = hp;
		this.orientation = orientation;
		this.x = x;
		this.y = y;
		this.power = power;
	}

	@Override
	public String toString() {
		return "{id=" + id + " ,hp=" + hp + " ,orientation=" + orientation
				+ " ,x=" + x + " ,y=" + y + ",power=" + power + "}";
	}

}
