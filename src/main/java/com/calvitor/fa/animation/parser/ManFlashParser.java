/*
 * Resolves sprite keys for a player figure, replacing each body part's generic key with an image
 * path picked from the player's equipment. getManNode stores the player on the shared instance and
 * then builds the node with the inherited getNodeAnimNode. getSpriteKey reads that stored player,
 * so getManNode must set it first.
 */
package com.calvitor.fa.animation.parser;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;

public class ManFlashParser extends FlashDataParser {
	/**
	 * Single shared instance whose player field stays set after each getManNode call.
	 */
	private static ManFlashParser INSTANCE = new ManFlashParser();

	private PlayerInfo player;

	public static FlashDataParser getInstance() {
		return getInstance_2();
	}

	public static ManFlashParser getInstance_2() {
		return INSTANCE;
	}

	public SceneNode getManNode(PlayerInfo player, FileHandle file, String resDir) {
		this.player = player;
		return getNodeAnimNode(file.getPath(), resDir);
	}

	@Override
	protected String getSpriteKey(String key) {
		String s = null;
		String[] splits = key.split("/");
		String s1 = splits[1];
		String ext = "";
		if (splits.length > 2) {
			ext = splits[2];
		}

		boolean isWeapon = false;
		int id = 0;
		if ("arm".equals(s1)) {
			id = player.getClothId();
		} else if ("body".equals(s1)) {
			id = player.getClothId();
		} else if ("glasses".equals(s1)) {
			id = player.getGlassesId();
		} else if ("head".equals(s1)) {
			id = player.getHeadwareId();
		} else if ("leg".equals(s1)) {
			id = player.getClothId();
		} else if ("weapon".equals(s1)) {
			isWeapon = true;
			id = player.getWeaponId();
		} else if ("wing".equals(s1)) {
			id = player.getWingId();
		} else if ("death".equals(s1) || "under".equals(s1) || "freeze".equals(s1)) {
			// death, under and freeze use -1, which maps straight to resourceDir plus the
			// extension.
			id = -1;
		}
		if (id != 0){
			StringBuilder builder = new StringBuilder();
			if (id == -1) {
				builder.append(resourceDir).append("/").append(ext);
			} else {
				if (isWeapon) {
					// Weapon sprites go through the weapon's bullet type; bullet animation type 2
					// returns null, so no sprite is made.
					int bulletType = ConfigManager.getInstance().getBulletTypeByWeaponId(id);
					int animType =ConfigManager.getInstance().getBulletAnimType(bulletType);
					// bullet animation type 2 gets no weapon sprite
					if(animType == 2){
						return s;
					}
				}
				
				builder.append(resourceDir).append("/").append(s1).append("_");
				int iconId = getIconId(isWeapon, id, player.getGender());
				builder.append(iconId);
				if (!"".equals(ext)) {
					builder.append("_").append(ext);
				}
			}
			s = builder.toString();
		}
		return s;
	}

	/**
	 * Weapons use the weapon back image and other parts use the equipment image, both chosen by
	 * gender.
	 */
	public static int getIconId(boolean isWeapon, int id, int gender) {
		return isWeapon ? ConfigManager.getInstance().getWeaponBackImageById(id, gender) : ConfigManager
				.getInstance().getEquipmentImageById(id, gender);
	}
}
