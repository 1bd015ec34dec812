/*
 * Shows a name, a level and a health bar for a character, and picks the bar's fill image by
 * whether the player is on myTeam.
 */
package com.calvitor.fa.application.map.sprite;

import com.game.catapult2.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ProgressBar;

public class PlayerInfoWidget extends SceneNode {

	private PlainText nameText;
	private PlainText levelText;
	private Sprite levelBg;
	private ProgressBar hpBar;

	public PlayerInfoWidget(int playerTeam, int myTeam) {
		// Both bars use blood_3; the own team gets blood_1 and other teams get blood_2.
		if (playerTeam == myTeam) {
			hpBar = new ProgressBar("ui/battle/blood_3", "ui/battle/blood_1");
		} else {
			hpBar = new ProgressBar("ui/battle/blood_3", "ui/battle/blood_2");
		}
		hpBar.setAnchorPoint(0.5f, 0.5f);
		levelText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 24, true, -3063));
		levelText.setAnchorPoint(0.5f, 0);
		levelBg = new Sprite("ui/common/lv_on");
		levelBg.setAnchorPoint(0.5f, 0);
		nameText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, -13557757));
		nameText.setAnchorPoint(0.5f, 1f);
		nameText.setText("");
		hpBar.setPosition(getWidth() / 2, -20);
		// The name is placed 5 below the bar's y of -20, at y = -25.
		nameText.setPosition(getWidth() / 2, hpBar.getPostion().y - 5);
		// The level parts start hidden, and setLevelValue does not change their visibility.
		levelBg.setVisible(false);
		levelText.setVisible(false);
		this.addChild(levelBg);
		this.addChild(levelText);
		this.addChild(nameText);
		this.addChild(hpBar);
	}


	public void setNameValue(String name) {
		nameText.setText(name);
	}

	public void setLifeBarValue(float value) {
		hpBar.setPercent(value);
	}
	
	public void setLevelValue(int level) {
		// Appends the number to the localized lv string, then places the background at half the
		// text width.
		levelText.setText(HUB.activity.getResources().getString(R.string.lv) + level);
		levelBg.setPosition(levelText.getWidth() / 2, 0);
	}

	/**
	 * Sets the name, the level and the health, in that order.
	 */
	public void initValues(String name, int level, float hp) {
		setNameValue(name);
		setLevelValue(level);
		setLifeBarValue(hp);
	}

}
