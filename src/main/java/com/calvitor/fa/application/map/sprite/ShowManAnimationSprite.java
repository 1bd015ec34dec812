package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.PlayerInfo;

/**
 * A man shown outside the battle (rooms, loading, the power-max cut-in), drawn from the larger
 * show art in battlemap/showman/. It only stands, so only the two idle actions are loaded, and
 * they hand over to each other.
 */
public class ShowManAnimationSprite extends ManAnimationSprite {
	private static final String SHOW_RESOURCE = "battlemap/showman/";

	public ShowManAnimationSprite(PlayerInfo player) {
		super(player);
	}

	@Override
	protected FileHandle getXmlFile(String action) {
		return FileManager.getInstance().FileHandle(SHOW_RESOURCE + action + ".xml");
	}

	@Override
	protected String getResourceDir(String action) {
		return SHOW_RESOURCE + "resource";
	}

	/**
	 * Special standby always returns to standby; standby turns special one time in ten.
	 */
	@Override
	public void initDefaultActions() {
		initAction(ManActions.SPECIAL_STANDBY, new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				playAction(BaseActions.STANDBY);
			}
		});
		initAction(BaseActions.STANDBY, new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				if (FastMath.nextRandomFloat() > 0.9) {
					playAction(ManActions.SPECIAL_STANDBY);
				}
			}
		});
	}
}
