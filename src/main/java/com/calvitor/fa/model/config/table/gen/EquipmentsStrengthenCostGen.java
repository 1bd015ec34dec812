/*
 * Gives JsonTable a new empty EquipmentsStrengthenCost for each JSON row it reads into the table,
 * keyed by that row's key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.EquipmentsStrengthenCost;

/**
 * The cfg_equipments_strengthen_cost table.
 */
public class EquipmentsStrengthenCostGen extends JsonTable<EquipmentsStrengthenCost> {
	@Override
	protected EquipmentsStrengthenCost newRow() {
		return new EquipmentsStrengthenCost();
	}
}
