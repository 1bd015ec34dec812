/*
 * Draws one achievement card from a MissionData: setAchievementData fills the texts and chooses
 * between the claim button and the finish stamp, layoutSelf places every part against the
 * background, and the claim button sends the reward request for the mission held. The card changes
 * only when setAchievementData is called again with the updated mission.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A card of one achievement (the current stage of its chain): title, what to do, how far it got,
 * the reward, and a claim button once finished; a claimed one shows the finish stamp.
 */
public class AchievementWidget extends AbstractWidget implements BaseButton.ClickListener {
	private Sprite bg = new Sprite("ui/achievement/achievement_bg");
	private Sprite finishStamp = new Sprite("ui/achievement/achievement_finish");
	private BitmapButton claimButton = new BitmapButton("ui/main/claim_a", "ui/main/claim_b");
	/**
	 * Coins, crystals, experience: the same order setAchievementData fills rewardTexts in and
	 * layoutSelf stacks them in.
	 */
	private Sprite[] rewardIcons = { new Sprite("ui/main/total_coin"), new Sprite("ui/main/total_crystal"),
			new Sprite("ui/main/xp") };
	private PlainText[] rewardTexts = new PlainText[3];
	private PlainText title;
	private PlainText text;
	private PlainText progress;
	private MissionData mission;

	public AchievementWidget() {
		title = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xffeb6100));
		DrawPrefference wrap = new DrawPrefference();
		wrap.setLineWrap(true);
		// The task text wraps at 190 wide so it stays within the card under the title.
		wrap.setWrapedWidth(190);
		text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, false, 0xff2c1d05), wrap);
		progress = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, true, 0xff2c1d05));
		addChild(bg);
		addChild(title);
		addChild(text);
		addChild(progress);
		for (int i = 0; i < rewardIcons.length; i++) {
			rewardTexts[i] = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xff2c1d05));
			addChild(rewardIcons[i]);
			addChild(rewardTexts[i]);
		}
		addChild(claimButton);
		addChild(finishStamp);
		claimButton.setClickListener(this);
		// The card takes the background's size, so every layoutToParent offset is measured against
		// the background.
		setWidthHeight(bg.getWidth(), bg.getHeight());
	}

	public void setAchievementData(MissionData mission) {
		this.mission = mission;
		title.setText(mission.getTitle());
		text.setText(mission.getText());
		// Only the first target is shown, even when the mission has more.
		MissionData.Target target = mission.getTargets().get(0);
		// The count is clamped to the need, e.g. a count of 7 with a need of 5 shows 5/5.
		progress.setText(Math.min(target.getCount(), target.getNeed()) + "/" + target.getNeed());
		int[] rewards = { mission.getRewardCoins(), mission.getRewardCrystals(), mission.getRewardExp() };
		for (int i = 0; i < rewards.length; i++) {
			// A zero reward still shows, as "+0".
			rewardTexts[i].setText("+" + rewards[i]);
		}
		// The button shows only when finished but not claimed, the stamp only once rewarded; in
		// any other state neither shows.
		claimButton.setVisible(mission.getState() == MissionData.STATE_FINISHED);
		finishStamp.setVisible(mission.getState() == MissionData.STATE_REWARDED);
	}

	public MissionData getMission() {
		return mission;
	}

	public int getChapter() {
		// Needs setAchievementData first; mission is null until then.
		return mission.getChapter();
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		// Only the request goes out here; the button stays visible until the card is filled again
		// from the updated mission.
		ClientDataManager.getInstance().getMissionsManager().sendrewardMissionRequest(mission.getMissionId(),
				mission.getType());
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(title, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -20);
		LayoutUtil.layout(text, AlignType.CENTER_TOP, title, AlignType.CENTER_BOTTOM, 0, -12);
		LayoutUtil.layoutToParent(progress, AlignType.CENTER, AlignType.CENTER, 0, 10);
		for (int i = 0; i < rewardIcons.length; i++) {
			// Icons sit 25 from the left at heights 120, 90 and 60 from the bottom, each text 8 to
			// the right of its icon.
			LayoutUtil.layoutToParent(rewardIcons[i], AlignType.LEFT_CENTER, AlignType.LEFT_BOTTOM, 25, 120 - 30 * i);
			LayoutUtil.layout(rewardTexts[i], AlignType.LEFT_CENTER, rewardIcons[i], AlignType.RIGHT_CENTER, 8, 0);
		}
		LayoutUtil.layoutToParent(claimButton, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 10);
		// Same spot as the claim button; the state check in setAchievementData keeps them from
		// showing together.
		LayoutUtil.layoutToParent(finishStamp, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 10);
	}
}
