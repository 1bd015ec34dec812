/*
 * Two pooled text labels show UserInfo's coin and crystal counts. setUserMoney refreshes both and
 * lays them out again because the text widths change. The widget is a fixed 280 px wide, with the
 * crystal group starting 140 px from its left edge.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The user's coins and crystals, each after its icon, in one row.
 */
public class UserMoney extends AbstractWidget {
	private Sprite coinIcon = new Sprite("ui/main/total_coin");
	private Sprite crystalIcon = new Sprite("ui/main/total_crystal");
	private PlainText coinText;
	private PlainText crystalText;

	public UserMoney() {
		coinText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("ARLRDBD", 20, false, 0xffffffff));
		crystalText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("ARLRDBD", 20, false, 0xffffffff));
		addChild(coinIcon);
		addChild(coinText);
		addChild(crystalIcon);
		addChild(crystalText);
		// Height is the larger of 40 and the coin icon's height, so a 32 px icon still gives 40.
		setWidthHeight(280, Math.max(40, coinIcon.getHeight()));
	}

	/** Shows the current UserInfo amounts. */
	public void setUserMoney() {
		coinText.setText(String.valueOf(UserInfo.getInstance().getCoin()));
		crystalText.setText(String.valueOf(UserInfo.getInstance().getCrystal()));
		// Layout runs after the texts change because each text is placed by its own width next to
		// its icon.
		layoutSelf();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(coinIcon, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(coinText, AlignType.LEFT_CENTER, coinIcon, AlignType.RIGHT_CENTER, 5, 0);
		// Fixed at 140 px, half of the 280 px width, whatever the coin text's length.
		LayoutUtil.layoutToParent(crystalIcon, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 140, 0);
		LayoutUtil.layout(crystalText, AlignType.LEFT_CENTER, crystalIcon, AlignType.RIGHT_CENTER, 5, 0);
	}
}
