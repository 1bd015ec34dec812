package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.ui.window.ChargeWindow;
import com.calvitor.fa.base.HUB;

/**
 * Buying coins and crystals. The cards are built again on each visit, so a crystal discount that
 * began meanwhile shows.
 */
public class ChargeScene extends SimpleScene {

	public ChargeScene() {
		super("ChargeWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		((ChargeWindow) getDefaultWindow()).refreshChargeView();
	}
}
