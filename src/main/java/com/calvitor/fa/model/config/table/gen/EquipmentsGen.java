/*
 * Gives JsonTable a new empty Equipments for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Equipments;

/**
 * The cfg_equipments table.
 */
public class EquipmentsGen extends JsonTable<Equipments> {
	@Override
	protected Equipments newRow() {
		return new Equipments();
	}
}
