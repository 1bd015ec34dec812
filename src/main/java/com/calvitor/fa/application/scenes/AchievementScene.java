package com.calvitor.fa.application.scenes;

import com.calvitor.fa.base.HUB;

/**
 * The achievements; claiming one goes through the missions manager, whose reply the base scene
 * applies and the window shows.
 */
public class AchievementScene extends SimpleScene {

	public AchievementScene() {
		super("AchievementWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}
}
