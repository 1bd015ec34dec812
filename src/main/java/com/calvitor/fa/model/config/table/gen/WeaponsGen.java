/*
 * Gives JsonTable a new empty Weapons for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Weapons;

/**
 * The cfg_weapons table.
 */
public class WeaponsGen extends JsonTable<Weapons> {
	@Override
	protected Weapons newRow() {
		return new Weapons();
	}
}
