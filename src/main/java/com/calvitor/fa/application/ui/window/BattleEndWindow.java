/*
 * Fills a result dialog from a PlayerEndInfo: the three experience lines, the summed coin rewards,
 * one small item cell per goods reward, and a multiplier badge when the experience rate reaches
 * 2x. setGameResult first removes the cells of an earlier result, so one window instance serves
 * repeated battles. The OK button and the back key both go through exitBattle. exitBattle pops
 * this window and calls exitBattle on the BattleScene. exitFlag is reset when the show animation
 * starts and allows only one leave per showing. rewardItem also turns rewards into items for
 * GuideNoticeWindow.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's result at the end of a battle: win or lose, the experience of the battle, the coins
 * and the goods won. Its button (or the back key) leaves the battle the way the battle scene
 * chooses.
 */
public class BattleEndWindow extends JumpOutWindow implements BaseButton.ClickListener {

	public static enum BattleEndType {
		win, lose
	}

	private ImageView bg = new ImageView("ui/battle/total_bg");
	private Sprite line = new Sprite("ui/battle/total_bgf");
	private Sprite winTitle = new Sprite("ui/battle/result_bg2");
	private Sprite loseTitle = new Sprite("ui/battle/result_bg1");
	/**
	 * Pooled TTF labels, created by label() in the constructor with their fixed localized titles.
	 */
	private PlainText expLabel, winLabel, teamLabel;
	private TextView expText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/accounts_n"));
	private TextView winText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/accounts_n"));
	private TextView teamText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/accounts_n"));
	private Sprite coinIcon = new Sprite("ui/main/total_coin");
	private TextView coinText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/accounts_total_n"));
	private Sprite rateBg = new Sprite("ui/battle/result_x");
	private TextView rateText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ranking_font"));
	/**
	 * Item cells of the result now shown; detached and rebuilt on each setGameResult.
	 */
	private List<PackageRightItemCell> rewardCells = new ArrayList<PackageRightItemCell>();
	private BitmapButton okButton;
	/**
	 * True once exitBattle has run for the current showing; cleared in onShowAnimationStart.
	 */
	private boolean exitFlag;

	public BattleEndWindow(String name, float width, float height) {
		super(name, width, height);
		expLabel = label(R.string.combat_exp);
		winLabel = label(R.string.winning_exp);
		teamLabel = label(R.string.team_reward);
		okButton = genOkButton();
		okButton.setClickListener(this);
		addChild(bg);
		addChild(line);
		// Both titles are children; setGameResult makes exactly one of them visible.
		addChild(winTitle);
		addChild(loseTitle);
		addChild(expLabel);
		addChild(expText);
		addChild(winLabel);
		addChild(winText);
		addChild(teamLabel);
		addChild(teamText);
		addChild(coinIcon);
		addChild(coinText);
		addChild(rateBg);
		addChild(rateText);
		addChild(okButton);
	}

	/** A row's title in the window's label style. */
	private static PlainText label(int text) {
		PlainText label = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, 0xff2c1d05));
		label.setText(HUB.activity.getResources().getString(text));
		return label;
	}

	/** Shows the result; the goods are in the package already (the battle controller put them). */
	public void setGameResult(BattleEndType type, PlayerEndInfo endInfo) {
		winTitle.setVisible(type == BattleEndType.win);
		loseTitle.setVisible(type == BattleEndType.lose);
		expText.setText("+" + endInfo.getBattleExp());
		winText.setText("+" + endInfo.getWinExp());
		teamText.setText("+" + endInfo.getTeamExp());
		int coins = 0;
		// Cells of a previous result are detached and dropped before new ones are made, otherwise
		// they would pile up over repeated battles.
		for (int i = 0; i < rewardCells.size(); i++) {
			removeChild(rewardCells.get(i));
		}
		rewardCells.clear();
		List<BattleReward> rewards = endInfo.getRewards();
		for (int i = 0; i < rewards.size(); i++) {
			BattleReward reward = rewards.get(i);
			// Type 0 is coins and is only summed; types 1 to 3 become item cells; any other type
			// is skipped. For example, rewards of 50 coins, 30 coins and one weapon give "+80" and
			// one cell.
			if (reward.getType() == 0) {
				coins += reward.getCount();
			} else if (reward.getType() <= 3) {
				PackageRightItemCell cell = new PackageRightItemCell();
				cell.setContent(rewardItem(reward), UserInfo.getInstance().getGender());
				// Cells shrink to 70% so that layoutSelf can line them up 70 px apart.
				cell.setScale(0.7f);
				rewardCells.add(cell);
				addChild(cell);
			}
		}
		coinText.setText("+" + coins);
		// Integer division of the rate by 100: 250 gives 2 and shows "x2", while 100 or 199 give 1
		// and hide the badge.
		int rate = endInfo.getExpRate() / 100;
		rateBg.setVisible(rate > 1);
		rateText.setVisible(rate > 1);
		rateText.setText("x" + rate);
		layoutSelf();
	}

	/** The item a reward of type 1 (equipment), 2 (weapon) or 3 (battle item) gives. */
	static AbstractItem rewardItem(BattleReward reward) {
		ConfigManager config = ConfigManager.getInstance();
		int id = reward.getID();
		if (reward.getType() == 1) {
			return config.getEquipmentById(id, 1, 0, reward.getUgID(), config.getEquipmentDurability(id), 1);
		} else if (reward.getType() == 2) {
			return config.getWeaponById(id, 1, 0, reward.getUgID(), config.getWeaponDurability(id), 1);
		}
		return config.getBattleItemById(id, 0, reward.getUgID(), reward.getCount());
	}

	@Override
	public void onShowAnimationStart(IAnimationView view) {
		// Each new showing allows one exit again.
		exitFlag = false;
	}

	/** Leaves the battle once per showing. */
	private void exitBattle() {
		if (!exitFlag) {
			exitFlag = true;
			// The scene is read before popWindow, while the window still belongs to it; the cast
			// assumes a BattleScene.
			Scene scene = getScene();
			getWindowManager().popWindow();
			((BattleScene) scene).exitBattle();
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		exitBattle();
	}

	@Override
	protected boolean onKeyBack() {
		exitBattle();
		// Returning true keeps the back key from being handled further.
		return true;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The background is stretched to the window's own size before being pinned to its
		// bottom-left.
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(line, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM, 0, 82);
		LayoutUtil.layout(winTitle, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP);
		LayoutUtil.layout(loseTitle, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP);
		// Rows stack from the top-left: experience 50 px in and 80 down, each next label 4 px
		// under the one above, and the coin row 20 px under the team row.
		LayoutUtil.layoutToParent(expLabel, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 50, -80);
		LayoutUtil.layout(expText, AlignType.LEFT_CENTER, expLabel, AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(rateBg, AlignType.LEFT_CENTER, expText, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(rateText, AlignType.CENTER, rateBg, AlignType.CENTER);
		LayoutUtil.layout(winLabel, AlignType.LEFT_TOP, expLabel, AlignType.LEFT_BOTTOM, 0, -4);
		LayoutUtil.layout(winText, AlignType.LEFT_CENTER, winLabel, AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(teamLabel, AlignType.LEFT_TOP, winLabel, AlignType.LEFT_BOTTOM, 0, -4);
		LayoutUtil.layout(teamText, AlignType.LEFT_CENTER, teamLabel, AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(coinIcon, AlignType.LEFT_TOP, teamLabel, AlignType.LEFT_BOTTOM, 0, -20);
		LayoutUtil.layout(coinText, AlignType.LEFT_CENTER, coinIcon, AlignType.RIGHT_CENTER, 10, 0);
		for (int i = 0; i < rewardCells.size(); i++) {
			// Cells line up right of the coin text, the i-th at 20 + 70·i px, so at 20, 90, 160
			// and so on.
			LayoutUtil.layout(rewardCells.get(i), AlignType.LEFT_CENTER, coinText, AlignType.RIGHT_CENTER, 20 + 70 * i, 0);
		}
		LayoutUtil.layoutToParent(okButton, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 20);
	}
}
