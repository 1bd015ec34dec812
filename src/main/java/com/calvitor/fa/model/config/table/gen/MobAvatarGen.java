/*
 * Gives JsonTable a new empty MobAvatar for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobAvatar;

/**
 * The cfg_mob_avatar table.
 */
public class MobAvatarGen extends JsonTable<MobAvatar> {
	@Override
	protected MobAvatar newRow() {
		return new MobAvatar();
	}
}
