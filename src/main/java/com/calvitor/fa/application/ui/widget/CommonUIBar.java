/*
 * Bottom navigation bar of seven hint buttons over a nine-patch background stretched to the
 * parent's width. A click plays a sound and records in the static EntryType whether the hall,
 * profile or room scene was current. It then switches scene or opens rating, and returnToLastScene
 * later reads EntryType to go back. update re-runs checkHint whenever a watched manager flag is
 * set, and checkHint shows or hides four badges from ClientDataManager state. disableButtons and
 * enableButtons control touch while the guide runs.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.data.MessageManager;
import com.calvitor.fa.application.model.data.MissionsManager;
import com.calvitor.fa.application.model.data.NoticeManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.util.RateUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class CommonUIBar extends AbstractWidget implements BaseButton.ClickListener {

	/**
	 * Static, so it is shared by every bar and outlives scene switches. Its default of 0 equals
	 * HALL, so returnToLastScene goes to the hall if no click ever recorded a scene.
	 */
	public static int EntryType;
	public static final int HALL = 0;
	public static final int PROFILE = 1;
	public static final int ROOM = 2;

	private NinePatch _uiBg;

	private HintButton _chargeButton;
	private HintButton _taskButton;
	private HintButton _mailButton;
	private HintButton _rateButton;
	private HintButton _friendButton;
	private HintButton _settingButton;
	private HintButton _homeButton;

	public CommonUIBar() {
		_uiBg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/hall_ui_bg"), 2);
		_uiBg.setStretchPadding(25f, 0f);

		_chargeButton = new HintButton("ui/main/hall_charge_a", "ui/main/hall_charge_b", "ui/main/hall_charge_a");
		_friendButton = new HintButton("ui/main/hall_friend_a", "ui/main/hall_friend_b", "ui/main/hall_friend_a");
		_mailButton = new HintButton("ui/main/hall_message_a", "ui/main/hall_message_b", "ui/main/hall_message_a");
		_taskButton = new HintButton("ui/main/hall_task_a", "ui/main/hall_task_b", "ui/main/hall_task_a");
		_settingButton = new HintButton("ui/main/hall_setting_a", "ui/main/hall_setting_b", "ui/main/hall_setting_a");
		_rateButton = new HintButton("ui/main/hall_rate_a", "ui/main/hall_rate_b", "ui/main/hall_rate_a");
		_homeButton = new HintButton("ui/main/hall_home_a", "ui/main/hall_home_b", "ui/main/hall_home_a");

		_chargeButton.setClickListener(this);
		_friendButton.setClickListener(this);
		_mailButton.setClickListener(this);
		_taskButton.setClickListener(this);
		_settingButton.setClickListener(this);
		_rateButton.setClickListener(this);
		_homeButton.setClickListener(this);

		addChild(_uiBg);
		addChild(_chargeButton);
		addChild(_friendButton);
		addChild(_mailButton);
		addChild(_taskButton);
		addChild(_settingButton);
		addChild(_rateButton);
		addChild(_homeButton);
	}

	/**
	 * Only the task, home, friend and mail badges are managed here. The charge, rate and setting
	 * badges are never shown or hidden by this class.
	 */
	public void checkHint() {
		final ClientDataManager clientDataManager = ClientDataManager.getInstance();
		final MissionsManager missionsManager = clientDataManager.getMissionsManager();
		if (missionsManager.getMissionChangeFlag()) {
			_taskButton.showHint();
		} else {
			_taskButton.hideHint();
		}
		PackageManager packageManager = clientDataManager.getPackageManager();
		if (packageManager.hasNewEquipment()) {
			_homeButton.showHint();
		} else {
			_homeButton.hideHint();
		}

		FriendsManager friendsManager = clientDataManager.getFriendsManager();
		// The friend badge shows when either a new-friend flag or a new-request flag is on.
		if (friendsManager.isNewFriendsFlagOn()) {
			_friendButton.showHint();
		} else if (friendsManager.isNewRequestFlagOn()) {
			_friendButton.showHint();
		} else {
			_friendButton.hideHint();
		}

		MessageManager messageManager = clientDataManager.getMessageManager();
		NoticeManager noticeManager = clientDataManager.getNoticeManager();
		// Mail covers both messages and notices, so either one lights the badge.
		if (messageManager.isHavaNewMessageFlag() || noticeManager.isHaveNewNoticeFlag()) {
			_mailButton.showHint();
		} else {
			_mailButton.hideHint();
		}
	}

	@Override
	public void update(long dt) {
		final ClientDataManager clientDataManager = ClientDataManager.getInstance();
		final MissionsManager missionsManager = clientDataManager.getMissionsManager();
		final FriendsManager friendsManager = clientDataManager.getFriendsManager();
		final MessageManager messageManager = clientDataManager.getMessageManager();
		final NoticeManager noticeManager = clientDataManager.getNoticeManager();
		// The task badge is triggered by the missions refresh flag but decided by
		// getMissionChangeFlag. Package state is not watched here, so the home badge only
		// refreshes when some other flag triggers checkHint.
		if (missionsManager.isRefreshViewFlagOn() || friendsManager.isNewFriendsFlagOn()
				|| friendsManager.isNewRequestFlagOn() || messageManager.isRefreshViewFlagOn()
				|| noticeManager.isRefreshViewFlagOn()) {
			checkHint();
		}
		super.update(dt);
	}

	@Override
	protected void resizeSelf() {
		super.resizeSelf();

		// Requires the bar to be attached to a parent, since its width is taken from the parent.
		float w = getParent().getWidth();
		setWidthHeight(w, _uiBg.getHeight());
		layout();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		float w = getParent().getWidth();
		setWidthHeight(w, _uiBg.getHeight());
		_uiBg.setWidthHeight(w, _uiBg.getHeight());
		// The layout uses 30-unit margins on both sides (60 total), seven buttons assumed as wide
		// as the charge button, and six equal gaps. For w=800 and 80-wide buttons the gap is
		// (800-60-560)/6=30. A narrower parent makes the gap negative and the buttons overlap.
		float grap = (w - 60 - 7 * _chargeButton.getWidth()) / 6;
		LayoutUtil.layoutToParent(_uiBg, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
		// Buttons chain left to right: task, home, friend, mail, setting, charge, rate. Each
		// button is placed relative to the previous one, so these lines must stay in this order.
		LayoutUtil.layoutToParent(_taskButton, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 30, 0);
		LayoutUtil.layout(_homeButton, AlignType.LEFT_BOTTOM, _taskButton, AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_friendButton, AlignType.LEFT_BOTTOM, _homeButton, AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_mailButton, AlignType.LEFT_BOTTOM, _friendButton, AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_settingButton, AlignType.LEFT_BOTTOM, _mailButton, AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_chargeButton, AlignType.LEFT_BOTTOM, _settingButton, AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_rateButton, AlignType.LEFT_BOTTOM, _chargeButton, AlignType.RIGHT_BOTTOM, grap, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The sound plays for every click, even one that matches no button.
		HUB.soundManager.playSound(Sounds.snd_3);
		// The scene is recorded before switching, so the target scene can return with
		// returnToLastScene. The rate button also updates it even though it switches no scene.
		setEntryType();
		if (button == _chargeButton) {
			HUB.sceneManager.switchTo(SceneEnum.Charge);
		} else if (button == _taskButton) {
			HUB.sceneManager.switchTo(SceneEnum.Task);
		} else if (button == _rateButton) {
			// Opens rating for this app's package name instead of switching scene.
			RateUtil.Rate(HUB.activity, HUB.activity.getPackageName());
		} else if (button == _mailButton) {
			HUB.sceneManager.switchTo(SceneEnum.Message);
		} else if (button == _settingButton) {
			HUB.sceneManager.switchTo(SceneEnum.Setting);
		} else if (button == _friendButton) {
			HUB.sceneManager.switchTo(SceneEnum.Friends);
		} else if (button == _homeButton) {
			HUB.sceneManager.switchTo(SceneEnum.Package);
		}
	}

	/**
	 * These getters read the home and task buttons' current positions and sizes, so they are only
	 * meaningful after layoutSelf has run.
	 */
	public float getPackageIconCenterX() {
		return _homeButton.getX() + _homeButton.getWidth() / 2f;
	}

	public float getPackageIconX() {
		return _homeButton.getX();
	}

	public float getPackageIconY() {
		return _homeButton.getY();
	}

	public float getPackageIconWidth() {
		return _homeButton.getWidth();
	}

	public float getPackageIconHeight() {
		return _homeButton.getHeight();
	}

	public float getTaskIconCenterX() {
		return _taskButton.getX() + _taskButton.getWidth() / 2f;
	}

	public float getTaskIconX() {
		return _taskButton.getX();
	}

	public float getTaskIconY() {
		return _taskButton.getY();
	}

	public float getTaskIconWidth() {
		return _taskButton.getWidth();
	}

	public float getTaskIconHeight() {
		return _taskButton.getHeight();
	}

	/**
	 * If the current scene is none of the three, EntryType keeps its previous value.
	 */
	private void setEntryType() {
		if (HUB.sceneManager.getCurrentScene() instanceof HallScene) {
			EntryType = HALL;
		} else if (HUB.sceneManager.getCurrentScene() instanceof ProfileScene) {
			EntryType = PROFILE;
		} else if (HUB.sceneManager.getCurrentScene() instanceof RoomScene) {
			EntryType = ROOM;
		}
	}

	/**
	 * During the guide, the home button stays touchable only in the package step, and the task
	 * button only in the PVE or mission-reward step. Every other button is disabled.
	 */
	public void disableButtons() {
		_chargeButton.isTouchable(false);
		_rateButton.isTouchable(false);
		_settingButton.isTouchable(false);
		_friendButton.isTouchable(false);
		_mailButton.isTouchable(false);
		if (GuideManager.getInstance().inPackageStep()) {
			_homeButton.isTouchable(true);
		} else {
			_homeButton.isTouchable(false);
		}
		if (GuideManager.getInstance().inPVEStep() || GuideManager.getInstance().inMissionRewardStep()) {
			_taskButton.isTouchable(true);
		} else {
			_taskButton.isTouchable(false);
		}
	}

	public void enableButtons() {
		_chargeButton.isTouchable(true);
		_rateButton.isTouchable(true);
		_taskButton.isTouchable(true);
		_settingButton.isTouchable(true);
		_homeButton.isTouchable(true);
		_friendButton.isTouchable(true);
		_mailButton.isTouchable(true);
	}

	/**
	 * Does nothing when EntryType holds a value other than the three constants.
	 */
	public static void returnToLastScene() {
		if (EntryType == HALL) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		} else if (EntryType == PROFILE) {
			HUB.sceneManager.switchTo(SceneEnum.Profile);
		} else if (EntryType == ROOM) {
			HUB.sceneManager.switchTo(SceneEnum.Room);
		}
	}
}
