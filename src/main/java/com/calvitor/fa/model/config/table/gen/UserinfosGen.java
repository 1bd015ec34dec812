/*
 * Gives JsonTable a new empty Userinfos for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Userinfos;

/**
 * The cfg_userinfos table.
 */
public class UserinfosGen extends JsonTable<Userinfos> {
	@Override
	protected Userinfos newRow() {
		return new Userinfos();
	}
}
