/*
 * Full-screen world boss screen with a scrolling ranking list, the player's own rank row under it,
 * and a boss panel on the right. Each frame, update rebuilds the list when the rank manager raises
 * its refresh flag. While the activity is open, it also adds up frame time and asks for a reload
 * of rank and boss state every REFRESH_WORLD_BOSS_WINDOW_TIME, but only while the boss has health
 * left. List rows are lightweight placeholders of fixed size that borrow a real row widget from a
 * shared static pool only while they are visible and hand it back when hidden. The back button and
 * the back key both switch to the Hall scene.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.WorldBossManager;
import com.calvitor.fa.application.model.data.WorldBossRankManager;
import com.calvitor.fa.application.model.widgetbean.WorldBossRankInfo;
import com.calvitor.fa.application.ui.widget.MyWorldBossRankItemWidget;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.application.ui.widget.WorldBossRankItemWidget;
import com.calvitor.fa.application.ui.widget.WorldBossWidget;
import com.calvitor.fa.application.util.WidgetPool;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.RepeatBg;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

public class WorldBossWindow extends Window implements BaseButton.ClickListener {

	/**
	 * Static, so every instance of this window draws row widgets from the same pool through
	 * getTemp and returns them through releaseTemp.
	 */
	static WidgetPool<WorldBossRankItemWidget> worldBossRankItemWidgetPool = new WidgetPool<WorldBossRankItemWidget>() {

		@Override
		public WorldBossRankItemWidget createInstance() {
			return new WorldBossRankItemWidget();
		}
	};

	/**
	 * 刷新时间30秒。
	 */
	private final long REFRESH_WORLD_BOSS_WINDOW_TIME = 30000;
	/**
	 * Sum of the dt values passed to update while the activity is open, compared with
	 * REFRESH_WORLD_BOSS_WINDOW_TIME.
	 */
	private long refreshRecordTime;
	private WorldBossRankManager worldBossRankManager;
	private WorldBossManager worldBossManager;

	private Sprite bg;
	private BitmapButton backButton;
	private Sprite title;
	private SpliceBackground mainViewBcakGround;
	private SpliceBackground rankViewBackGround;
	private ScrollBarViewWithVisibleCheck worldBossRankScrollView;
	private Sprite line;
	private MyWorldBossRankItemWidget myBossRankItemWidget;
	private WorldBossWidget worldBossWidget;

	public WorldBossWindow(String name) {
		super(name);

		refreshRecordTime = 0;
		// Both managers are fetched once from the ClientDataManager singleton and polled in
		// update.
		worldBossRankManager = ClientDataManager.getInstance().getWorldBossRankManager();
		worldBossManager = ClientDataManager.getInstance().getWorldBossManager();
		bg = new Sprite("ui/common/common_bg");
		backButton = genBackButton();
		backButton.setClickListener(this);
		title = new Sprite("ui/leaderboard/boss_bg_title");
		mainViewBcakGround = new SpliceBackground("ui/leaderboard/boss_bg_d", "ui/leaderboard/boss_bg_d", "ui/leaderboard/boss_bg_l", "ui/leaderboard/boss_bg_l", "ui/leaderboard/boss_bg_m", 736, 412, 800, 480, "TopButtomSplice") {

			// The centre piece is a RepeatBg instead of the default centre sprite.
			@Override
			protected SceneNode genCenterSprite(String imgName) {
				return new RepeatBg(imgName);
			}
		};
		mainViewBcakGround.setRightRotate();
		mainViewBcakGround.setButtomRotate();
		mainViewBcakGround.setOffset(2);

		rankViewBackGround = new SpliceBackground("ui/leaderboard/boss_bg_ranking_top", "ui/leaderboard/boss_bg_ranking_top", "ui/leaderboard/boss_bg_ranking_l", "ui/leaderboard/boss_bg_ranking_l", "ui/common/room_bg_yellow", 590, 328, 590, 367, "TopButtomSplice");
		rankViewBackGround.setRightRotate();
		rankViewBackGround.setButtomRotate();
		rankViewBackGround.setOffset(3);

		ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Auto, ScrollView.BoundsBehavior.StopAtBounds, 1400f);
		worldBossRankScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarView.ScrollBarType.vertical, 1);
		worldBossRankScrollView.setWidthHeight(580f, 310f);
		line = new Sprite("ui/leaderboard/boss_bg_division");
		myBossRankItemWidget = new MyWorldBossRankItemWidget();
		worldBossWidget = new WorldBossWidget();

		this.addChild(bg);
		this.addChild(mainViewBcakGround);
		this.addChild(rankViewBackGround);
		this.addChild(line);
		this.addChild(title);
		this.addChild(worldBossRankScrollView);
		this.addChild(backButton);
		this.addChild(myBossRankItemWidget);
		this.addChild(worldBossWidget);
	}

	@Override
	public void update(long dt) {
		super.update(dt);

		// The flag is reset right after the data is applied, so the list is rebuilt once per raise
		// and not on every frame.
		if (worldBossRankManager.isRefreshViewFlagOn()) {
			setWorldBossRankData(worldBossRankManager.getWorldBossRankInfoList(), worldBossRankManager.getMyWorldBossRankInfo());
			worldBossRankManager.resetRefreshViewFlag();
		}

		if (worldBossManager.isActivityPermit()) {
			// 活动开放，累计时间
			refreshRecordTime += dt;

			// The counter goes back to 0, not down by the period, so any overshoot is dropped:
			// 29990 plus a dt of 20 reaches 30010, and the next count starts again from 0.
			if (refreshRecordTime >= REFRESH_WORLD_BOSS_WINDOW_TIME) {
				refreshRecordTime = 0;
				// When the boss health is 0, no reload is requested, but the timer still resets,
				// so the check repeats one period later.
				if (worldBossManager.getWorldBossHp() != 0) {
					// 刷新boss血量及rank信息
					worldBossRankManager.reloadRankAndBossState();
				}
			}
		} else {
			// 活动未开放，不刷新且将时间记录为0
			refreshRecordTime = 0;
		}
	}

	private void setWorldBossRankData(List<WorldBossRankInfo> worldBossRankInfoList, WorldBossRankInfo myRankInfo) {
		// The old rows are cleared first, so each call replaces the list and does not append to
		// it.
		worldBossRankScrollView.releaseContains();

		for (int i = 0; i < worldBossRankInfoList.size(); i++) {
			WorldBossRankInfo worldBossRankInfo = worldBossRankInfoList.get(i);
			// A new placeholder is made per entry; it holds only the data until it becomes
			// visible.
			FackWorldBossRankItemWidget fackRankItemWidget = new FackWorldBossRankItemWidget();
			fackRankItemWidget.setWorldBossRankItemWidgetData(worldBossRankInfo);
			worldBossRankScrollView.addBoxChild(fackRankItemWidget);
		}

		// Lays out the scroll view once after all rows are added. An empty list leaves the scroll
		// view empty, while the player's own rank row is still updated.
		worldBossRankScrollView.layout();

		myBossRankItemWidget.setMyWorldBossRankItemData(myRankInfo);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		// The window takes its parent's size, so it must already be attached to a parent when
		// layout runs.
		float w = this.getParent().getWidth();
		float h = this.getParent().getHeight();
		this.setWidthHeight(w, h);

		bg.setWidthHeight(w, h);

		LayoutUtil.layout(backButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP, -10f, 0f);
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(mainViewBcakGround, AlignType.CENTER, AlignType.CENTER);
		// The rank panel is pushed down by the title's height so the title fits above it when
		// placed against its top edge.
		LayoutUtil.layout(rankViewBackGround, AlignType.LEFT_TOP, mainViewBcakGround, AlignType.LEFT_TOP, 15f, -title.getHeight());
		LayoutUtil.layout(worldBossRankScrollView, AlignType.CENTER, rankViewBackGround, AlignType.CENTER);
		LayoutUtil.layout(title, AlignType.CENTER_BOTTOM, rankViewBackGround, AlignType.CENTER_TOP);
		// The divider sits 180 in from the right edge of the main background, and the boss panel
		// is anchored to that same right edge 50 down.
		LayoutUtil.layout(line, AlignType.RIGHT_CENTER, mainViewBcakGround, AlignType.RIGHT_CENTER, -180f, 0f);
		LayoutUtil.layout(myBossRankItemWidget, AlignType.CENTER_TOP, rankViewBackGround, AlignType.CENTER_BOTTOM, 0f, -5f);
		LayoutUtil.layout(worldBossWidget, AlignType.RIGHT_TOP, mainViewBcakGround, AlignType.RIGHT_TOP, 0f, -50f);
	}

	@Override
	public void onButtonClick(AbstractWidget view) {
		// The click sound plays for any click, before the view is checked.
		HUB.soundManager.playSound(Sounds.snd_3);

		if (view == backButton) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
	}
	
	@Override
	protected boolean onKeyBack() {
		// Same scene switch as the back button, but without the click sound.
		HUB.sceneManager.switchTo(SceneEnum.Hall);
		return true;
	}

	/**
	 * 通过View缓存该RankItem。
	 */
	public class FackWorldBossRankItemWidget extends ImageView {
		/**
		 * Data for this row, stored by setWorldBossRankItemWidgetData and handed to the borrowed
		 * widget each time the row is shown.
		 */
		private WorldBossRankInfo rankInfo;
		private WorldBossRankItemWidget rankItemWidget;

		public FackWorldBossRankItemWidget() {
			// The fixed 558 by 48 size lets the scroll view place rows without a real widget.
			// Setting _visible directly starts the row hidden without borrowing from the pool.
			super(558f, 48f);
			_visible = false;
		}

		public void setWorldBossRankItemWidgetData(WorldBossRankInfo rankInfo) {
			this.rankInfo = rankInfo;
		}

		@Override
		public void setVisible(boolean v) {
			// Acts only on a change. Showing borrows a widget, attaches it, fills it from rankInfo
			// and lays it out, so the data must be set first; hiding detaches the widget and
			// returns it to the pool.
			if (v != _visible) {
				if (v) {
					rankItemWidget = worldBossRankItemWidgetPool.getTemp();
					addChild(rankItemWidget);
					rankItemWidget.setWorldBossRankItemData(rankInfo);
					rankItemWidget.layout();
				} else {
					if (rankItemWidget != null) {
						removeChild(rankItemWidget);
						worldBossRankItemWidgetPool.releaseTemp(rankItemWidget);
					}
				}
				// The base visibility changes only after the child has been attached or removed.
				super.setVisible(v);
			}
		}
	}

}
