/*
 * Builds one row of the skill tab and keeps it in step with UserInfo. refreshInfo reads the
 * current and next skill of skillType and fills in the level, the requirement and the cost. When
 * there is no next level, it hides the cost and the button. A click checks the user's level and
 * coins against the next level's Skills config entry. Only when both suffice does it record the
 * skill type on the StrengthenWindow, start the RPC wait and send the upgrade request.
 * upgradeSuccess advances the skill in UserInfo and redraws the row.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.window.StrengthenWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.config.table.Skills;
import com.calvitor.fa.model.skill.Skill;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * One skill on the strengthen window's skill tab: its icon, its level, what the next level needs
 * (user level and coins) and the button that learns or upgrades it; "Max" at the top level.
 * skillType is the skill's type (1 power up, 2 combo, 3 scatter, 4 power max).
 */
public class SkillUpgradeFrame extends AbstractWidget implements BaseButton.ClickListener {
	/**
	 * Key passed to UserInfo for the current and next-level skill, sent in the upgrade RPC and
	 * stored on the StrengthenWindow before that request goes out.
	 */
	private int skillType;
	/**
	 * Row background, stretched to 640x90 in the constructor; its size becomes the frame's own
	 * size.
	 */
	private NinePatch bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_a"), 0);
	private ImageView icon;
	private PlainText levelText;
	private PlainText needText;
	private Sprite coinIcon = new Sprite("ui/main/total_coin");
	/**
	 * The cost digits use a texture font, while the labels use pooled TTF text.
	 */
	private TextView costText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/skill_upgrade_n"));
	private PlainText buttonText;
	private TextBgButton upgradeButton;

	public SkillUpgradeFrame(ImageView icon, int skillType) {
		this.icon = icon;
		this.skillType = skillType;
		bg.setStretchPadding(20, 25);
		bg.setWidthHeight(640, 90);
		levelText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, 0xff2c1d05));
		needText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xff2c1d05));
		buttonText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, 0xffeb6100));
		// The button draws buttonText over its normal and pressed images; the label's words are
		// only set in refreshInfo.
		upgradeButton = new TextBgButton("ui/both/button_a", "ui/both/button_b", buttonText);
		upgradeButton.setClickListener(this);
		addChild(bg);
		addChild(icon);
		addChild(levelText);
		addChild(needText);
		addChild(coinIcon);
		addChild(costText);
		addChild(upgradeButton);
		// Set after bg has been sized, so the frame measures 640x90 for whoever places it.
		setWidthHeight(bg.getWidth(), bg.getHeight());
	}

	/** Shows the user's skill of this type and its next level. */
	public void refreshInfo() {
		Skill skill = UserInfo.getInstance().getSkill(skillType);
		Skill next = UserInfo.getInstance().getNextLevelSkill(skillType);
		// A skill not yet learned (null) shows as level 0; the number is appended straight after
		// the localized level prefix.
		levelText.setText(HUB.activity.getResources().getString(R.string.lv) + (skill == null ? 0 : skill.getLevel()));
		// No next-level skill means the skill is at its top level, so the coin icon, cost and
		// button hide and the need line shows the max string instead.
		boolean top = next == null;
		coinIcon.setVisible(!top);
		costText.setVisible(!top);
		upgradeButton.setVisible(!top);
		if (top) {
			needText.setText(HUB.activity.getResources().getString(R.string.max));
		} else {
			// Only reached when next is non-null, which nextConfig relies on because it
			// dereferences the next-level skill again.
			Skills config = nextConfig();
			needText.setText(HUB.activity.getResources().getString(R.string.needs_level) + " " + config.getNeedLevel());
			costText.setText(String.valueOf(config.getNeedCoin()));
			// The learn label is used when the user has no skill of this type yet, and the upgrade
			// label otherwise.
			buttonText.setText(HUB.activity.getResources().getString(
					skill == null ? R.string.button_text_learn : R.string.button_text_upgrade));
			// The label is re-centred inside the button because its width changes with the text.
			upgradeButton.layout(AlignType.CENTER, AlignType.CENTER, 0, 0);
		}
		layoutSelf();
	}

	/**
	 * Looks up the Skills table row keyed by the next-level skill's sid; a next level must exist,
	 * or getSid is called on null.
	 */
	private Skills nextConfig() {
		return ConfigManager.getInstance().getConfigEntryByKey(ConfigManager.TABLE_SKILLS,
				UserInfo.getInstance().getNextLevelSkill(skillType).getSid());
	}

	/** The server raised the skill: the user's skill takes its next level. */
	public void upgradeSuccess() {
		// UserInfo is advanced before the redraw so refreshInfo reads the new level and the level
		// after it.
		UserInfo.getInstance().upgradeSkill(skillType);
		refreshInfo();
	}

	public float getButtonWidth() {
		return upgradeButton.getWidth();
	}

	public float getButtonHeight() {
		return upgradeButton.getHeight();
	}

	/**
	 * Asks the server to raise the skill when the user has the level and the coins; the strengthen
	 * scene applies the reply.
	 */
	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays even when the request is refused below.
		HUB.soundManager.playSound(Sounds.snd_3);
		// Both casts assume this row sits in the StrengthenWindow shown in a StrengthenScene.
		StrengthenWindow window = (StrengthenWindow) WindowFactory.getWindow("StrengthenWindow");
		StrengthenScene scene = (StrengthenScene) window.getScene();
		Skills config = nextConfig();
		UserInfo user = UserInfo.getInstance();
		// Level is checked before coins, so a user short of both only sees the level notice.
		if (user.getLevel() < config.getNeedLevel()) {
			scene.showNotifyWindow(HUB.activity.getResources().getString(R.string.needs_level) + " " + config.getNeedLevel(), null);
		} else if (user.getCoin() < config.getNeedCoin()) {
			scene.noticeCoins();
		} else {
			// The skill type is stored on the window before the RPC is sent.
			window.setUpgradeSkillType(skillType);
			// Starts the wait keyed by the RPC's name, with no waiting view drawn.
			HUB.waitingWindowController.startWaitingForRpc("Skill.upgradeUserSkillLevel", WaitingWindow.WaitingViewType.nothing);
			RpcClient.getInstance().skill.upgradeUserSkillLevel(user.getUserId(), skillType);
		}
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(icon, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 20, 0);
		// Level and need texts sit 25 px right of the icon, one 12 px above its centre line and
		// one 15 px below.
		LayoutUtil.layout(levelText, AlignType.LEFT_CENTER, icon, AlignType.RIGHT_CENTER, 25, 12);
		LayoutUtil.layout(needText, AlignType.LEFT_CENTER, icon, AlignType.RIGHT_CENTER, 25, -15);
		// The right side is built leftwards: button 20 px from the edge, cost 20 px left of the
		// button, coin icon 5 px left of the cost.
		LayoutUtil.layoutToParent(upgradeButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -20, 0);
		LayoutUtil.layout(costText, AlignType.RIGHT_CENTER, upgradeButton, AlignType.LEFT_CENTER, -20, 0);
		LayoutUtil.layout(coinIcon, AlignType.RIGHT_CENTER, costText, AlignType.LEFT_CENTER, -5, 0);
	}
}
