/*
 * Gives JsonTable a new empty ActionEn for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ActionEn;

/**
 * The cfg_action_en table.
 */
public class ActionEnGen extends JsonTable<ActionEn> {
	@Override
	protected ActionEn newRow() {
		return new ActionEn();
	}
}
