package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.ProgressBar;

/**
 * The aiming bar round a hero: the bar and, under it, the shadow of the last shot. Both turn about
 * the widget's origin, which sits at the hero's middle.
 */
public class ChargeBarWidget extends SceneNode {
	private ProgressBar chargeBar;
	private ProgressBar chargeShadowBar;

	public ChargeBarWidget() {
		chargeShadowBar = new ProgressBar("ui/battle/power_bg", "ui/battle/power_shadow");
		chargeShadowBar.hideBarBg();
		chargeShadowBar.setAnchorPoint(0, 0.5f);
		chargeShadowBar.setPercent(0);
		chargeBar = new ProgressBar("ui/battle/power_bg", "ui/battle/power_bar");
		chargeBar.setAnchorPoint(0, 0.5f);
		chargeBar.setPercent(0);
		addChild(chargeShadowBar);
		addChild(chargeBar);
	}

	public ProgressBar getChargeBar() {
		return chargeBar;
	}

	public ProgressBar getChargeShadowBar() {
		return chargeShadowBar;
	}
}
