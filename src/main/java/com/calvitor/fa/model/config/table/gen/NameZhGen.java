/*
 * Gives JsonTable a new empty NameZh for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.NameZh;

/**
 * The cfg_name_zh table.
 */
public class NameZhGen extends JsonTable<NameZh> {
	@Override
	protected NameZh newRow() {
		return new NameZh();
	}
}
