/*
 * Gives JsonTable a new empty EquipmentsImage for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.EquipmentsImage;

/**
 * The cfg_equipments_image table.
 */
public class EquipmentsImageGen extends JsonTable<EquipmentsImage> {
	@Override
	protected EquipmentsImage newRow() {
		return new EquipmentsImage();
	}
}
