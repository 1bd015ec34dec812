/*
 * Gives JsonTable a new empty EquipmentsStrengthenRate for each JSON row it reads into the table,
 * keyed by that row's key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.EquipmentsStrengthenRate;

/**
 * The cfg_equipments_strengthen_rate table.
 */
public class EquipmentsStrengthenRateGen extends JsonTable<EquipmentsStrengthenRate> {
	@Override
	protected EquipmentsStrengthenRate newRow() {
		return new EquipmentsStrengthenRate();
	}
}
