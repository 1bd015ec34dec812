/*
 * Gives JsonTable a new empty MissionTextEn for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionTextEn;

/**
 * The cfg_mission_text_en table.
 */
public class MissionTextEnGen extends JsonTable<MissionTextEn> {
	@Override
	protected MissionTextEn newRow() {
		return new MissionTextEn();
	}
}
