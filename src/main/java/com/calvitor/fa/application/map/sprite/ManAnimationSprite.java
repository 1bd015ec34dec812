/*
 * Character sprite for the battle map that builds each action from XML under battlemap/man/, using
 * the player's data. initDefaultActions registers the standard actions and wires stop listeners.
 * With them, the idle animations switch between standby and special standby at random, and the hit
 * and freeze reactions go back to standby.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.animation.parser.ManFlashParser;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;

public class ManAnimationSprite extends FlashAnimationSprite {
	public static final String RESOURCE = "battlemap/man/";
	/**
	 * Holds the player's data and passes it to the parser; it is not the local SceneNode named
	 * player in initAction.
	 */
	private PlayerInfo player;
	
	public ManAnimationSprite(PlayerInfo player) {
		this.player = player;
	}
	
	public static class BaseActions {
		public static final String MOVE 			= "move";
		public static final String ATTACK 			= "attack";
		public static final String UNDER_ATTACK 	= "under_attack";
		public static final String DEATH 			= "death";
		public static final String STANDBY 			= "standby";
	}

	public static class ManActions extends BaseActions {
		public static final String SPECIAL_STANDBY = "special_standby";
		public static final String WINK = "wink";
		public static final String FREEZE = "freeze"; // 冰冻
		public static final String SPECIAL_UNDER_ATTACK = "special_under_attack";
		public static final String ACTIVATE = "activate"; // 发威 
		public static final String EXCITED = "excited"; // 力量博发, 斗志高昂
	}

	@Override
	public void initAction(String action, BaseAnimation.IAnimationListener listener) {
		// Builds the node through ManFlashParser with this.player instead of the base
		// FlashDataParser, then registers it the same way.
		ManFlashParser parser = ManFlashParser.getInstance_2();
		SceneNode player = parser.getManNode(this.player, getXmlFile(action), getResourceDir(action));
		addAction(player, action, listener);
	}
	
	@Override
	protected FileHandle getXmlFile(String action) {
		// For example, attack resolves to battlemap/man/attack.xml, while every action shares the
		// battlemap/man/resource directory.
		return FileManager.getInstance().FileHandle(RESOURCE + action + ".xml");
	}

	@Override
	protected String getResourceDir(String action) {
		return RESOURCE + "resource";
	}
	
	@Override
	protected void specialAnimationModify(String action, ParallelAnimation pAni) {
		// Runs only when an action is first registered; under_attack gets a repeat count of 3 and
		// freeze gets 2, and actions not listed keep the count from their data.
		if (BaseActions.ATTACK.equals(action)) {
			pAni.setRepeatCount(1);
		} else if (BaseActions.UNDER_ATTACK.equals(action)) {
			pAni.setRepeatCount(3);
		} else if (ManActions.EXCITED.equals(action)) {
			pAni.setRepeatCount(1);
		} else if (ManActions.SPECIAL_UNDER_ATTACK.equals(action)) {
			pAni.setRepeatCount(1);
		} else if (ManActions.FREEZE.equals(action)) {
			pAni.setRepeatCount(2);
		}

	}
	
	@Override
	public void initDefaultActions() {
		initAction(BaseActions.MOVE);
		initAction(ManActions.SPECIAL_STANDBY, new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				// When special standby stops, standby follows if the random float exceeds 0.2;
				// otherwise this listener plays nothing.
				if (FastMath.nextRandomFloat() > 0.2) {
					playAction(BaseActions.STANDBY);
				}
			}
		});
		initAction(BaseActions.STANDBY, new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				// Standby switches to special standby only when the random float exceeds 0.9;
				// otherwise this listener plays nothing.
				if (FastMath.nextRandomFloat() > 0.9) {
					playAction(ManActions.SPECIAL_STANDBY);
				}
			}
		});
		initAction(ManActions.SPECIAL_UNDER_ATTACK, new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				playAction(BaseActions.STANDBY);
			}
		});
		initAction(ManActions.FREEZE, new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				playAction(BaseActions.STANDBY);
			}
		});
		initAction(BaseActions.ATTACK);
		initAction(BaseActions.UNDER_ATTACK);
		initAction(ManActions.SPECIAL_UNDER_ATTACK);
		initAction(BaseActions.DEATH);
		initAction(ManActions.EXCITED);
	}
}
