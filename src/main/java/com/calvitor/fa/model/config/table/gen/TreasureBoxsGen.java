/*
 * Gives JsonTable a new empty TreasureBoxs for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.TreasureBoxs;

/**
 * The cfg_treasure_boxs table.
 */
public class TreasureBoxsGen extends JsonTable<TreasureBoxs> {
	@Override
	protected TreasureBoxs newRow() {
		return new TreasureBoxs();
	}
}
