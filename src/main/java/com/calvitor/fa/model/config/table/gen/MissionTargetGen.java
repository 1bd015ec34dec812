/*
 * Gives JsonTable a new empty MissionTarget for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionTarget;

/**
 * The cfg_mission_target table.
 */
public class MissionTargetGen extends JsonTable<MissionTarget> {
	@Override
	protected MissionTarget newRow() {
		return new MissionTarget();
	}
}
