/*
 * Gives JsonTable a new empty LoadingTipsZh for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.LoadingTipsZh;

/**
 * The cfg_loading_tips_zh table.
 */
public class LoadingTipsZhGen extends JsonTable<LoadingTipsZh> {
	@Override
	protected LoadingTipsZh newRow() {
		return new LoadingTipsZh();
	}
}
