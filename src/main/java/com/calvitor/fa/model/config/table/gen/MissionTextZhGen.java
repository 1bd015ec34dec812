/*
 * Gives JsonTable a new empty MissionTextZh for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionTextZh;

/**
 * The cfg_mission_text_zh table.
 */
public class MissionTextZhGen extends JsonTable<MissionTextZh> {
	@Override
	protected MissionTextZh newRow() {
		return new MissionTextZh();
	}
}
