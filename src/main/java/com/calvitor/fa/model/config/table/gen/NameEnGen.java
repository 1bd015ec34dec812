/*
 * Gives JsonTable a new empty NameEn for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.NameEn;

/**
 * The cfg_name_en table.
 */
public class NameEnGen extends JsonTable<NameEn> {
	@Override
	protected NameEn newRow() {
		return new NameEn();
	}
}
