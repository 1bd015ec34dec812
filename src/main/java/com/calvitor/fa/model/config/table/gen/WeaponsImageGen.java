/*
 * Gives JsonTable a new empty WeaponsImage for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.WeaponsImage;

/**
 * The cfg_weapons_image table.
 */
public class WeaponsImageGen extends JsonTable<WeaponsImage> {
	@Override
	protected WeaponsImage newRow() {
		return new WeaponsImage();
	}
}
