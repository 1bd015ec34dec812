/*
 * Gives JsonTable a new empty MissionAft for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionAft;

/**
 * The cfg_mission_aft table.
 */
public class MissionAftGen extends JsonTable<MissionAft> {
	@Override
	protected MissionAft newRow() {
		return new MissionAft();
	}
}
