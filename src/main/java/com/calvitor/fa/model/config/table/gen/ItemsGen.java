/*
 * Gives JsonTable a new empty Items for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Items;

/**
 * The cfg_items table.
 */
public class ItemsGen extends JsonTable<Items> {
	@Override
	protected Items newRow() {
		return new Items();
	}
}
