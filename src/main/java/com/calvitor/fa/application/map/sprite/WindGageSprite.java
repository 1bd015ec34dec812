package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.TextView;

/**
 * The wind gauge of the battle menu: the wind's strength as a number and an arrow pointing the way
 * it blows (right for positive wind), hidden when there is none.
 */
public class WindGageSprite extends SceneNode {
	private Sprite arrow;
	private TextView windText;

	public WindGageSprite() {
		Sprite bg = new Sprite("ui/battle/wind_bg");
		bg.setAnchorPoint(0, 0);
		setWidthHeight(bg.getWidth(), bg.getHeight());
		arrow = new Sprite("ui/battle/wind_arrow");
		arrow.setAnchorPoint(0.5f, 0.5f);
		arrow.setPosition(getWidth() / 2, getHeight() / 3);
		windText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/wind_4"));
		windText.setAnchorPoint(0.5f, 0.5f);
		windText.setPosition(getWidth() / 2, getHeight() * 2 / 3);
		addChild(bg);
		addChild(arrow);
		addChild(windText);
		setWind(0);
	}

	public void setWind(int wind) {
		windText.setText(String.valueOf(Math.abs(wind)));
		arrow.setVisible(wind != 0);
		arrow.setScaleX(wind < 0 ? -1 : 1);
	}
}
