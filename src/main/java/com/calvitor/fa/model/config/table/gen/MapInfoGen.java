/*
 * Gives JsonTable a new empty MapInfo for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MapInfo;

/**
 * The cfg_map_info table.
 */
public class MapInfoGen extends JsonTable<MapInfo> {
	@Override
	protected MapInfo newRow() {
		return new MapInfo();
	}
}
