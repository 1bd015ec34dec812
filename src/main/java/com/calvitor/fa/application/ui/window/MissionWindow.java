/*
 * Shows the missions manager's list on the left and the chosen mission's details on the right,
 * rebuilding both whenever the manager raises its refresh flag. onEnter and update call
 * refreshList, which recreates every row and hands the mission to show to showMission; showMission
 * marks the matching row, rebuilds the target rows and lays the detail panel out again. Clicks on
 * rows, back, PVE and claim land in onButtonClick, and each target's skip button has its own
 * listener; requests go through the owning MissionScene. checkGuide runs after each flagged
 * refresh and drives the guide's PVE and reward steps through pointGuideAt, which PackageWindow
 * also uses.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MissionsManager;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.IListItem;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.SkipCrystalButton;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

/**
 * The main and daily missions: a list on the left (a finished one shows the reward mark), the
 * chosen mission on the right with its targets (one not reached yet can be finished with
 * crystals), its reward and, once finished, the claim button.
 */
public class MissionWindow extends Window implements BaseButton.ClickListener {
	private MissionsManager missionsManager = ClientDataManager.getInstance().getMissionsManager();
	private Sprite bg = new Sprite("ui/common/common_bg");
	private BitmapButton backButton;
	private UserMoney userMoney = new UserMoney();
	private ScrollBarViewWithVisibleCheck listView;
	private ImageView detailBg = new ImageView("ui/main/personal_right_bg");
	private PlainText title;
	private PlainText text;
	private SceneNode targetView = new SceneNode();
	/**
	 * Index order coin, crystal, xp must match rewardTexts and the rewards array built in
	 * showMission; rewardTexts is sized 3 to match.
	 */
	private Sprite[] rewardIcons = { new Sprite("ui/main/total_coin"), new Sprite("ui/main/total_crystal"),
			new Sprite("ui/main/xp") };
	private PlainText[] rewardTexts = new PlainText[3];
	private BitmapButton claimButton = new BitmapButton("ui/main/claim_a", "ui/main/claim_b");
	private BitmapButton pveButton = new BitmapButton("ui/main/information_scenario_a", "ui/main/information_scenario_b");
	/**
	 * The mission shown on the right, or null when the list is empty; refreshList carries it
	 * across rebuilds by mission id.
	 */
	private MissionData selected;

	/** A row of the list: the mission's title, and the reward mark once it is finished. */
	private class MissionRow extends BaseButton implements IListItem {
		/**
		 * Both backgrounds sit in the row and exactly one is visible; that visibility is the row's
		 * selection state.
		 */
		private NinePatch bgSelected = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_b"), 0);
		private NinePatch bgUnselected = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_a"), 0);
		private Sprite rewardMark = new Sprite("ui/main/mission_reward");
		private PlainText rowTitle;
		private MissionData mission;

		MissionRow(MissionData mission) {
			this.mission = mission;
			bgSelected.setStretchPadding(27, 30);
			bgUnselected.setStretchPadding(20, 25);
			bgSelected.setWidthHeight(330, 64);
			bgUnselected.setWidthHeight(330, 64);
			rowTitle = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xffffffff));
			rowTitle.setText(mission.getTitle());
			rewardMark.setScale(0.6f);
			// Set once per row, which stays current because refreshList builds new rows every
			// time.
			rewardMark.setVisible(mission.getState() == MissionData.STATE_FINISHED);
			addChild(bgSelected);
			addChild(bgUnselected);
			addChild(rowTitle);
			addChild(rewardMark);
			setWidthHeight(330, 64);
			unselect();
			addOnTouchListener(new ButtonTouchListener(this));
			// Row clicks go to the window's onButtonClick, which tells them apart from the buttons
			// with instanceof MissionRow.
			setClickListener(MissionWindow.this);
		}

		@Override
		public void select() {
			bgSelected.setVisible(true);
			bgUnselected.setVisible(false);
		}

		@Override
		public void unselect() {
			bgSelected.setVisible(false);
			bgUnselected.setVisible(true);
		}

		@Override
		public boolean isSelected() {
			// Reads the selection back from bgSelected, so select and unselect must keep the two
			// backgrounds opposite.
			return bgSelected.isVisible();
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(bgSelected, AlignType.CENTER, AlignType.CENTER);
			LayoutUtil.layoutToParent(bgUnselected, AlignType.CENTER, AlignType.CENTER);
			LayoutUtil.layoutToParent(rowTitle, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 20, 0);
			LayoutUtil.layoutToParent(rewardMark, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -15, 0);
		}
	}

	public MissionWindow(String name) {
		super(name);
		backButton = genBackButton();
		backButton.setClickListener(this);
		claimButton.setClickListener(this);
		pveButton.setClickListener(this);
		ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Vertical, ScrollView.BoundsBehavior.StopAtBounds, 1400);
		listView = new ScrollBarViewWithVisibleCheck(param, ScrollBarView.ScrollBarType.vertical, 1);
		listView.setWidthHeight(350, 360);
		title = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, 0xffeb6100));
		DrawPrefference wrap = new DrawPrefference();
		wrap.setLineWrap(true);
		wrap.setWrapedWidth(380);
		text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xff2c1d05), wrap);
		addChild(bg);
		addChild(listView);
		addChild(detailBg);
		addChild(title);
		addChild(text);
		addChild(targetView);
		for (int i = 0; i < rewardIcons.length; i++) {
			rewardTexts[i] = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xff2c1d05));
			addChild(rewardIcons[i]);
			addChild(rewardTexts[i]);
		}
		addChild(claimButton);
		addChild(pveButton);
		addChild(userMoney);
		addChild(backButton);
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		setMoney();
		// The flag is reset after this refresh so the next update does not rebuild the list again
		// for changes already shown.
		refreshList();
		missionsManager.resetRefreshViewFlag();
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// Polled every frame; checkGuide runs only after such a flagged refresh, not from onEnter.
		if (missionsManager.isRefreshViewFlagOn()) {
			refreshList();
			missionsManager.resetRefreshViewFlag();
			checkGuide();
		}
	}

	public void setMoney() {
		userMoney.setUserMoney();
	}

	/** Lists the missions again, keeping the chosen one while it is still there. */
	private void refreshList() {
		List<MissionData> missions = missionsManager.getMissions();
		// Defaults to the first mission and is replaced below by the one with the previous
		// selection's id: with selected id 7 and a new list [3, 7, 9] the 7 is shown; if 7 is
		// gone, 3 is; an empty list gives null and hides the detail panel.
		MissionData show = missions.isEmpty() ? null : missions.get(0);
		// Old rows go before the new ones are added, so the container holds only rows for this
		// list.
		listView.releaseContains();
		for (int i = 0; i < missions.size(); i++) {
			listView.addBoxChild(new MissionRow(missions.get(i)));
			// Matched by id, not identity, so the selection holds even when the list carries a
			// different object for the same mission.
			if (selected != null && missions.get(i).getMissionId() == selected.getMissionId()) {
				show = missions.get(i);
			}
		}
		// The list is laid out before showMission walks its rows.
		listView.layout();
		showMission(show);
	}

	private void showMission(MissionData mission) {
		selected = mission;
		List<FlatNode> rows = listView.getContainer().getChildren();
		for (int i = 0; i < rows.size(); i++) {
			MissionRow row = (MissionRow) rows.get(i);
			// Identity works here because the mission to show was taken from the same list the
			// rows were built from.
			if (row.mission == mission) {
				row.select();
			} else {
				row.unselect();
			}
		}
		// Target rows are rebuilt from scratch for each shown mission.
		targetView.clearChildren();
		boolean shown = mission != null;
		title.setVisible(shown);
		text.setVisible(shown);
		// The shown check comes first so a null mission is never asked for its state; claim shows
		// only for a finished mission.
		claimButton.setVisible(shown && mission.getState() == MissionData.STATE_FINISHED);
		for (int i = 0; i < rewardIcons.length; i++) {
			rewardIcons[i].setVisible(shown);
			rewardTexts[i].setVisible(shown);
		}
		// With no mission everything has been hidden above and the texts keep their old content.
		if (!shown) {
			return;
		}
		title.setText(mission.getTitle());
		text.setText(mission.getText());
		int[] rewards = { mission.getRewardCoins(), mission.getRewardCrystals(), mission.getRewardExp() };
		for (int i = 0; i < rewards.length; i++) {
			rewardTexts[i].setText("+" + rewards[i]);
		}
		List<MissionData.Target> targets = mission.getTargets();
		for (int i = 0; i < targets.size(); i++) {
			addTargetRow(mission, targets.get(i), i);
		}
		// The texts' heights may have changed, and the title, text and target view are chained to
		// each other.
		layoutDetail();
	}

	/** One target: what to do, how far it got and, while not reached, the crystals that finish it. */
	private void addTargetRow(final MissionData mission, final MissionData.Target target, int index) {
		PlainText targetText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xff2c1d05));
		// Progress is capped at the need: count 12 of need 10 shows "10/10".
		targetText.setText(target.getText() + "  " + Math.min(target.getCount(), target.getNeed()) + "/" + target.getNeed());
		targetView.addChild(targetText);
		// Rows step 45 units down from the target view's top: index 0 ends at minus its height,
		// index 2 starts at -90.
		targetText.setPosition(0, -45 * index - targetText.getHeight());
		// A skip button is offered only while both the target and the mission are unfinished.
		if (!target.isFinish() && mission.getState() != MissionData.STATE_FINISHED) {
			SkipCrystalButton skipButton = new SkipCrystalButton();
			skipButton.setUseCrystalText(target.getCrystal(), true);
			skipButton.setClickListener(new BaseButton.ClickListener() {
				@Override
				public void onButtonClick(AbstractWidget button) {
					HUB.soundManager.playSound(Sounds.snd_3);
					MissionScene scene = (MissionScene) getScene();
					// Crystals are checked on the client first; too few shows the scene's crystal
					// notice instead of sending the request.
					if (UserInfo.getInstance().getCrystal() >= target.getCrystal()) {
						scene.sendFinishTargetWithCrystal(mission.getMissionId(), target.getTargetId());
					} else {
						scene.noticeCrystals();
					}
				}
			});
			targetView.addChild(skipButton);
			// The button stands 250 to the right of the target text and 8 higher than it.
			skipButton.setPosition(250, -45 * index - skipButton.getHeight() + 8);
		}
	}

	/**
	 * In the guide's PVE step the window leads to the PVE map; in its mission reward step to the
	 * claim button. The other ways out stay shut meanwhile.
	 */
	public void checkGuide() {
		GuideManager guide = GuideManager.getInstance();
		// Both steps count only while the guide flag is on.
		boolean pveStep = guide.getGuideFlag() && guide.inPVEStep();
		boolean rewardStep = guide.getGuideFlag() && guide.inMissionRewardStep();
		pveButton.setVisible(pveStep);
		// The back button is locked during either guide step; onKeyBack follows the same lock.
		backButton.isTouchable(!pveStep && !rewardStep);
		if (pveStep) {
			pointGuideAt(pveButton);
		} else if (rewardStep && claimButton.isVisible()) {
			pointGuideAt(claimButton);
		} else if (guide.getGuideFlag()) {
			// Guide on but in neither step: any indicator or arrow left from before is hidden.
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.hideGuideArrow();
		}
	}

	/** The guide's indicator round the node, and its arrow bobbing above it. */
	static void pointGuideAt(FlatNode node) {
		Rectangle rect = Rectangle.getTemp();
		node.getWorldBoundingBox(rect);
		// The indicator pads the node's box by 20 on each side and 15 top and bottom: a 100×50 box
		// at (10, 20) gives a 140×80 indicator at (-10, 5).
		HUB.sceneManager.showIndicatorView(rect.width + 40, rect.height + 30, rect.x - 20, rect.y - 15);
		Sprite arrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showGuideArrow();
		// Tweens still running on the shared arrow are killed so repeated calls do not stack
		// bobbing animations.
		HUB.tweenManager.killTarget(arrow);
		arrow.setRotation(0);
		arrow.setPosition(rect.x + rect.width / 2, rect.y + rect.height + 20);
		// The arrow moves between 20 and 70 above the node's top edge, 0.8 seconds each way,
		// repeating without end.
		Tween.to(arrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(rect.y + rect.height + 70).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
				.start(HUB.tweenManager);
		// The temporary rectangle goes back to its pool only after its last use above.
		Rectangle.releaseTemp(rect);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == backButton) {
			CommonUIBar.returnToLastScene();
		} else if (button == pveButton) {
			HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
		} else if (button == claimButton) {
			final MissionScene scene = (MissionScene) getScene();
			// The mission is captured at click time so the request names the mission shown then,
			// even if the Runnable runs after the selection changes.
			final MissionData mission = selected;
			scene.checkPackageState(new Runnable() {
				@Override
				public void run() {
					scene.sendMissionRewardRequest(mission.getMissionId(), mission.getType());
				}
			});
		} else if (button instanceof MissionRow) {
			showMission(((MissionRow) button).mission);
		}
	}

	@Override
	protected boolean onKeyBack() {
		// The back key obeys the same lock as the back button and is always consumed.
		if (backButton.isTouchable()) {
			CommonUIBar.returnToLastScene();
		}
		return true;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The background is stretched to cover the whole window.
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(backButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -10, 0);
		LayoutUtil.layoutToParent(userMoney, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 60, -20);
		LayoutUtil.layoutToParent(listView, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 20, 20);
		LayoutUtil.layoutToParent(detailBg, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -20, 20);
		LayoutUtil.layout(pveButton, AlignType.CENTER_BOTTOM, detailBg, AlignType.CENTER_BOTTOM, 0, 80);
		// The detail layout hangs on detailBg, so detailBg must be placed first.
		layoutDetail();
	}

	private void layoutDetail() {
		LayoutUtil.layout(title, AlignType.LEFT_TOP, detailBg, AlignType.LEFT_TOP, 20, -20);
		LayoutUtil.layout(text, AlignType.LEFT_TOP, title, AlignType.LEFT_BOTTOM, 0, -10);
		LayoutUtil.layout(targetView, AlignType.LEFT_TOP, text, AlignType.LEFT_BOTTOM, 0, -20);
		for (int i = 0; i < rewardIcons.length; i++) {
			// Reward icons stand 110 apart along the panel's bottom: x 20, 130 and 240.
			LayoutUtil.layout(rewardIcons[i], AlignType.LEFT_BOTTOM, detailBg, AlignType.LEFT_BOTTOM, 20 + 110 * i, 25);
			LayoutUtil.layout(rewardTexts[i], AlignType.LEFT_CENTER, rewardIcons[i], AlignType.RIGHT_CENTER, 5, 0);
		}
		LayoutUtil.layout(claimButton, AlignType.RIGHT_BOTTOM, detailBg, AlignType.RIGHT_BOTTOM, -20, 20);
	}
}
