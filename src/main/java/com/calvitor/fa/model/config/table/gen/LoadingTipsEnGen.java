/*
 * Gives JsonTable a new empty LoadingTipsEn for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.LoadingTipsEn;

/**
 * The cfg_loading_tips_en table.
 */
public class LoadingTipsEnGen extends JsonTable<LoadingTipsEn> {
	@Override
	protected LoadingTipsEn newRow() {
		return new LoadingTipsEn();
	}
}
