/*
 * Extends the world boss end window for a won battle with a cup image, a localized final-blow
 * caption, the name of the player who dealt the final blow, and an OK button centred at the
 * bottom. The caption and the name hang off the cup's right edge, the caption level with its
 * bottom and the name with its top. setFinalBlowPlayerName places the name again right away,
 * because the text's size changes. Pressing OK goes through the inherited guarded exitBattle.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossBattleWinWindow extends WorldBossBattleEndWindow implements BaseButton.ClickListener {

	private Sprite worldBossBattleWinCup;
	private BitmapButton worldBossBattleWinOkButton;
	private PlainText finalBlowPlayerName;
	private PlainText worldBossBattleWinText;

	public WorldBossBattleWinWindow(String name, float w, float h) {
		super(name, w, h);

		worldBossBattleWinCup = new Sprite("ui/battle/result_bg2f");

		worldBossBattleWinOkButton = this.genOkButton();
		worldBossBattleWinOkButton.setClickListener(this);

		finalBlowPlayerName = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 22, false, 0xFF2C1D05));

		worldBossBattleWinText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 22, false, 0xFF2C1D05));
		// The caption is read once, at construction, from the activity's string resources.
		worldBossBattleWinText.setText(HUB.activity.getString(R.string.World_Boss_Final_Blow));

		addChild(worldBossBattleWinText);
		addChild(finalBlowPlayerName);
		addChild(worldBossBattleWinCup);
		addChild(worldBossBattleWinOkButton);
	}

	public void setFinalBlowPlayerName(String playerName) {
		finalBlowPlayerName.setText(playerName);
		// Repeats the placement done in layoutSelf so the new text is positioned without waiting
		// for a full layout. Before the first layout the cup is not yet in place, but the next
		// layoutSelf applies the same rule.
		LayoutUtil.layout(finalBlowPlayerName, AlignType.LEFT_TOP, worldBossBattleWinCup, AlignType.RIGHT_TOP, 20.0f, 0.0f);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The OK button is centred 35 above the bottom edge, and the cup sits 95 above the bottom
		// so the button stays clear below it.
		LayoutUtil.layoutToParent(worldBossBattleWinOkButton, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0.0f, 35.0f);

		LayoutUtil.layoutToParent(worldBossBattleWinCup, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 62.0f, 95.0f);

		// Caption raised 10 above the cup's bottom and 20 to its right; the name below uses the
		// same 20 gap against the cup's top.
		LayoutUtil.layout(worldBossBattleWinText, AlignType.LEFT_BOTTOM, worldBossBattleWinCup, AlignType.RIGHT_BOTTOM, 20.0f, 10.0f);

		LayoutUtil.layout(finalBlowPlayerName, AlignType.LEFT_TOP, worldBossBattleWinCup, AlignType.RIGHT_TOP, 20.0f, 0.0f);
	}

	@Override
	public void onButtonClick(AbstractWidget view) {
		if (view == worldBossBattleWinOkButton) {
			exitBattle();
		}
	}
}
