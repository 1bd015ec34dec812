/*
 * Gives JsonTable a new empty ActionZh for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ActionZh;

/**
 * The cfg_action_zh table.
 */
public class ActionZhGen extends JsonTable<ActionZh> {
	@Override
	protected ActionZh newRow() {
		return new ActionZh();
	}
}
