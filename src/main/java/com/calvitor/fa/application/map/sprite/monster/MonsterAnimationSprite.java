/*
 * Gives monster sprites a resource layout keyed by a numeric monster id, set once in the
 * constructor. Action XML is read from battlemap/monster/<id>/xml/<action>.xml and other resources
 * from battlemap/monster/<id>/.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;

public abstract class MonsterAnimationSprite extends FlashAnimationSprite{
	public final static String MONSTER_RESOURCE_DIR = "battlemap/monster/";
	
	/**
	 * Monster ids used as directory names under MONSTER_RESOURCE_DIR; for example OGRE maps to
	 * battlemap/monster/2201/.
	 */
	public final static int WORLD_BOSS = 101;
	public final static int BOAR_BOSS = 2101;
	public final static int BOAR_BROTHER = 2102;
	public final static int OGRE = 2201;
	public final static int SNOWMAN_BOSS = 2301;
	public final static int SNOWMAN_BROTHER = 2302;
	public final static int TANK = 2401;
	public final static int PROPERTY = 2501;
	
	protected int monsterId;
	
	public MonsterAnimationSprite(int monsterId) {
		this.monsterId = monsterId;
	}

	@Override
	protected FileHandle getXmlFile(String action) {
		return FileManager.getInstance().FileHandle(
				MONSTER_RESOURCE_DIR + monsterId + "/xml/" + action + ".xml");
	}

	@Override
	protected String getResourceDir(String action) {
		return MONSTER_RESOURCE_DIR + monsterId + "/";
	}
}
