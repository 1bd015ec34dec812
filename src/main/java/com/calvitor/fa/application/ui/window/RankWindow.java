/*
 * Shows one rank list at a time in a scrolling view, with the user's own entry below it and, on
 * the today tab, a countdown. Picking a tab records the type, marks that tab pressed, asks the
 * manager to reload the list and redraws from the lists the manager already holds. Each frame,
 * update redraws again when the manager raises its refresh flag, then clears the flag. The
 * constructor sets the countdown target, serverZeroTime, and update reads it; once that time has
 * passed, update moves the target to the next day boundary and reloads the current list.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.model.widgetbean.RankUserInfo;
import com.calvitor.fa.application.scenes.BaseScene;
import com.calvitor.fa.application.ui.widget.MyRankItemWidget;
import com.calvitor.fa.application.ui.widget.PackageItemBuff;
import com.calvitor.fa.application.ui.widget.RankItemWidget;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

/**
 * The rank lists, one per tab (today's wins, yesterday's wins, all wins, gear score), with the
 * user's own row below. Today's tab counts down to the server's midnight (UTC), when the day's
 * list starts again; yesterday's own row holds the reward while one waits.
 */
public class RankWindow extends Window implements BaseButton.ClickListener {
	/**
	 * 86,400,000 ms; dividing a millisecond time by it counts whole days since the epoch.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Same index order as TAB_LABELS and tabButtons; showRankTab and onButtonClick match a tab to
	 * its type by that shared index.
	 */
	private static final RankManager.RankType[] TYPES = { RankManager.RankType.Today, RankManager.RankType.YesterDay,
			RankManager.RankType.History, RankManager.RankType.Equipment };
	private static final String[] TAB_LABELS = { "ui/rank/tab_today", "ui/rank/tab_yesterday", "ui/rank/tab_history",
			"ui/rank/tab_equipment" };

	private RankManager rankManager = ClientDataManager.getInstance().getRankManager();
	private Sprite bg = new Sprite("ui/common/common_bg");
	private BitmapButton backButton;
	private TabButton[] tabButtons = new TabButton[TYPES.length];
	private ScrollBarViewWithVisibleCheck listView;
	private MyRankItemWidget myRank = new MyRankItemWidget();
	private TextView resetTime = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ued_time"));
	private RankManager.RankType currentType = RankManager.RankType.Today;
	private long serverZeroTime;

	public RankWindow(String name) {
		super(name);
		backButton = genBackButton();
		backButton.setClickListener(this);
		ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Vertical, ScrollView.BoundsBehavior.StopAtBounds, 1400);
		listView = new ScrollBarViewWithVisibleCheck(param, ScrollBarView.ScrollBarType.vertical, 1);
		listView.setWidthHeight(760, 300);
		addChild(bg);
		addChild(listView);
		addChild(myRank);
		addChild(resetTime);
		for (int i = 0; i < TYPES.length; i++) {
			tabButtons[i] = new TextBgTabButton("ui/main/strengthen_tab_b", "ui/main/strengthen_tab_a", TAB_LABELS[i]);
			tabButtons[i].setClickListener(this);
			addChild(tabButtons[i]);
		}
		addChild(backButton);
		// Sets serverZeroTime before the first update; left at 0, update would find that time
		// already past and reload at once.
		checkUTCTimeToServerZero();
	}

	/** Opens on today's list. */
	public void initShowRankTab() {
		showRankTab(RankManager.RankType.Today);
	}

	/** Shows the list of the type as far as it is known and asks the server for it again. */
	public void showRankTab(RankManager.RankType type) {
		currentType = type;
		for (int i = 0; i < TYPES.length; i++) {
			tabButtons[i].switchState(TYPES[i] == type ? WidgetState.PRESSED : WidgetState.DEFAULT);
		}
		resetTime.setVisible(type == RankManager.RankType.Today);
		rankManager.sendLoadRankListRequest(type);
		refreshList();
	}

	private void refreshList() {
		// Drops the previous type's rows before the new ones are added, so rows of two tabs never
		// mix.
		listView.releaseContains();
		List<RankUserInfo> ranks = rankManager.getRankList(currentType);
		for (int i = 0; i < ranks.size(); i++) {
			RankItemWidget row = new RankItemWidget(currentType);
			row.setRankItemWidgetData(currentType, ranks.get(i));
			listView.addBoxChild(row);
			row.layout();
		}
		listView.layout();
		RankUserInfo mine = rankManager.getMyRank(currentType);
		// When the manager has no own entry for this type, the row is hidden instead of keeping
		// another tab's data.
		myRank.setVisible(mine != null);
		if (mine != null) {
			myRank.setMyRankData(currentType, mine);
		}
	}

	/** Yesterday's reward was given: the gift leaves the user's row. */
	public void finishReward() {
		rankManager.finishYesterdayReward();
		((BaseScene) getScene()).showNotifyWindow(R.string.notice_get_reward_success, null);
	}

	/** Takes the next midnight (UTC) of the server's clock as the end of today's list. */
	public void checkUTCTimeToServerZero() {
		// Whole days since the epoch, plus one, times a day: at 1.5 days (129,600,000 ms) this
		// gives 172,800,000, the next boundary.
		serverZeroTime = (RpcClient.getInstance().getCurrTimeMillis() / DAY + 1) * DAY;
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// The flag is reset after the rebuild, so one raised flag gives one rebuild rather than
		// one per frame.
		if (rankManager.isRefreshViewFlagOn()) {
			refreshList();
			rankManager.resetRefreshViewFlag();
		}
		// Seconds left, truncated toward zero: 500 ms past the boundary still gives 0, so the
		// rollover below starts only once at least a full second has passed.
		long left = (serverZeroTime - RpcClient.getInstance().getCurrTimeMillis()) / 1000;
		if (left < 0) {
			checkUTCTimeToServerZero();
			rankManager.sendLoadRankListRequest(currentType);
			// Clamps the display so a negative count is never formatted.
			left = 0;
		}
		resetTime.setText(PackageItemBuff.formatTime(left));
		LayoutUtil.layout(resetTime, AlignType.RIGHT_TOP, listView, AlignType.RIGHT_BOTTOM, -20, -10);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == backButton) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
			return;
		}
		for (int i = 0; i < TYPES.length; i++) {
			// Clicking the tab already shown does nothing, so it sends no second load request.
			if (button == tabButtons[i] && TYPES[i] != currentType) {
				showRankTab(TYPES[i]);
			}
		}
	}

	@Override
	protected boolean onKeyBack() {
		HUB.sceneManager.switchTo(SceneEnum.Hall);
		return true;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(backButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -10, 0);
		for (int i = 0; i < tabButtons.length; i++) {
			// Tabs sit 175 apart starting at x 20, so tab 3 starts at 545.
			LayoutUtil.layoutToParent(tabButtons[i], AlignType.LEFT_TOP, AlignType.LEFT_TOP, 20 + 175 * i, -4);
		}
		// The list sits 75 below the top, leaving room for the tab row above it.
		LayoutUtil.layoutToParent(listView, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -75);
		LayoutUtil.layoutToParent(myRank, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 30);
	}
}
