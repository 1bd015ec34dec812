/*
 * Draws one row of a ranking list: rank number, name with gender icon, level badge, and one stat
 * column whose content depends on the rank type. choseRankItemStyle decides which stat sprites and
 * texts are visible. setRankItemWidgetData fills the texts from a RankUserInfo and restyles the
 * row when it belongs to the local user. layoutSelf positions the children using the stored
 * rankType, so the style must be chosen before the first layout; the no-argument constructor
 * leaves it unset.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.model.data.RankManager.RankType;
import com.calvitor.fa.application.model.widgetbean.RankUserInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The row is 750 by 60, and all three stat columns live in the same box, where they are told apart
 * only by visibility.
 */
public class RankItemWidget extends AbstractWidget {
	// level badge; lvMy is shown when the item is the local user
	private Sprite lv = new Sprite("ui/rank/lv");
	private Sprite lvMy = new Sprite("ui/rank/lvmy");

	// today & yesterday wins
	private Sprite win;

	// equipment gs
	private Sprite gs;

	// history pts
	private Sprite pts;

	/**
	 * These are fixed-size boxes (rankNumberView 60x50, nameView 200x50, levelView and
	 * winCountView 80x50) that the layout chains left to right; their widths feed the padding
	 * computed in layoutViewItemByType.
	 */
	private SceneNode rankNumberView;
	private TextView rankNumberTextView;

	private SceneNode nameView;
	private PlainText nameTextView;
	private Sprite sex;

	private SceneNode levelView;
	private TextView levelText;

	/**
	 * winCountView holds all three stat pairs (win/winCountText, gs/gsText, pts/ptsText) starting
	 * at the same left edge, so only the pair made visible by choseRankItemStyle is seen.
	 */
	private SceneNode winCountView;

	// today win and yesterday win
	private TextView winCountText;

	// equipment gs and history pts
	private TextView gsText;
	private TextView ptsText;

	private BitmapButton detailButton;
	private Sprite detail;
	private Sprite line;

	/**
	 * Holds the last data passed to setRankItemWidgetData; the detail button's handler reads it
	 * when clicked, not when the handler is created.
	 */
	private RankUserInfo rankinfo;
	/**
	 * Set only by choseRankItemStyle and read by layoutSelf.
	 */
	private RankManager.RankType rankType;

	/**
	 * Builds the children through the no-argument constructor, then applies visibility for the
	 * given type.
	 */
	public RankItemWidget(RankManager.RankType rankType) {
		this();
		choseRankItemStyle(rankType);
	}

	public RankItemWidget() {
		// Stays hidden until setRankItemWidgetData finds that the row is the local user.
		lvMy.setVisible(false);
		win = new Sprite("ui/rank/win");
		gs = new Sprite("ui/rank/gs");
		pts = new Sprite("ui/rank/pts");

		rankNumberView = new SceneNode();
		rankNumberView.setWidthHeight(60, 50);
		rankNumberTextView = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/ranking_font"));
		rankNumberTextView.setAnchorPoint(0.5f, 0.0f);

		nameView = new SceneNode();
		nameView.setWidthHeight(200, 50);
		nameTextView = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 22, true, 0xFF2C1D05));
		sex = new Sprite("ui/rank/ranking_male");

		levelView = new SceneNode();
		levelView.setWidthHeight(80, 50);
		levelText = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/lv_font"));

		winCountView = new SceneNode();
		winCountView.setWidthHeight(80, 50);
		winCountText = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/win_font"));

		gsText = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/lv_font"));
		ptsText = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/win_font"));

		detailButton = new BitmapButton("ui/rank/detail_a", "ui/rank/detail_b");
		// A click plays a sound, asks RankManager for the row user's equipment details and records
		// this row as the detail rank; both calls use rankinfo as it is at click time.
		detailButton.setClickListener(new BaseButton.ClickListener() {

			@Override
			public void onButtonClick(AbstractWidget button) {
				HUB.soundManager.playSound(Sounds.snd_3);
				ClientDataManager.getInstance().getRankManager()
						.sendGetEquipmentDetailsRequest(rankinfo.getUserid());
				ClientDataManager.getInstance().getRankManager()
						.setDetailRank(rankinfo);
			}
		});

		detail = new Sprite("ui/rank/detail");
		line = new Sprite("ui/common/line");

		// The padding math in layoutViewItemByType depends on this fixed width.
		this.setWidthHeight(750, 60);
		// The separator is 20 narrower than the row; only layoutDetailView positions it, so only
		// the Equipment layout places it.
		line.setWidth(730);

		// Children are nested inside their boxes, so the layoutToParent calls place them relative
		// to the box rather than the row.
		addChild(rankNumberView);
		rankNumberView.addChild(rankNumberTextView);
		addChild(nameView);
		nameView.addChild(nameTextView);
		nameView.addChild(sex);
		addChild(levelView);
		levelView.addChild(lv);
		levelView.addChild(lvMy);
		levelView.addChild(levelText);
		addChild(winCountView);
		winCountView.addChild(winCountText);
		winCountView.addChild(gsText);
		winCountView.addChild(ptsText);
		winCountView.addChild(win);
		winCountView.addChild(gs);
		winCountView.addChild(pts);
		addChild(detailButton);
		addChild(detail);
		addChild(line);
	}

	/**
	 * The rankType argument, not the stored field, picks the win count for winCountText: YesterDay
	 * uses getDailyWin, Today uses getTodayWin, and any other type leaves that text unchanged.
	 * gsText and ptsText are always filled, and choseRankItemStyle decides which of them shows.
	 */
	public void setRankItemWidgetData(RankType rankType, RankUserInfo rankInfo) {
		this.rankinfo = rankInfo;
		rankNumberTextView.setText(rankInfo.getRank() + "", true);
		// Both branches set the badge, the name colour and the level font, so a row first filled
		// for one user and then for another ends up consistent.
		if (rankInfo.getUserid() == UserInfo.getInstance().getUserId()) {
			lv.setVisible(false);
			lvMy.setVisible(true);

			nameTextView.setColor(0xFFEB6100);
			levelText.setFont(FontManager.getInstance().getFont(
					"fonts/texturefont/win_font"));
		} else {
			lv.setVisible(true);
			lvMy.setVisible(false);

			nameTextView.setColor(0xFF2C1D05);
			levelText.setFont(FontManager.getInstance().getFont(
					"fonts/texturefont/lv_font"));
		}
		nameTextView.setText(rankInfo.getUserName());

		// Any gender value other than GENDER_BOY shows the female icon.
		if (rankInfo.getGender() == Player.GENDER_BOY) {
			sex.setTexture(HUB.textureManager
					.getTextureByName("ui/rank/ranking_male"));
		} else {
			sex.setTexture(HUB.textureManager
					.getTextureByName("ui/rank/ranking_female"));
		}

		levelText.setText(rankInfo.getUserLevel() + "");
		gsText.setText(rankInfo.getGs() + "", true);
		ptsText.setText(rankInfo.getTotalWin() + "", true);

		if (rankType == RankType.YesterDay) {
			winCountText.setText(rankInfo.getDailyWin() + "", true);
		} else if (rankType == RankType.Today) {
			winCountText.setText(rankInfo.getTodayWin() + "", true);
		}
	}

	/**
	 * Each type makes one stat pair visible, and the detail button and its icon appear only for
	 * Equipment. Today and YesterDay give the same visibility. A type not listed is still stored
	 * but changes no visibility.
	 */
	public void choseRankItemStyle(RankType rankType) {
		this.rankType = rankType;
		switch (rankType) {
		case Today:
			win.setVisible(true);
			winCountText.setVisible(true);

			pts.setVisible(false);
			ptsText.setVisible(false);

			gs.setVisible(false);
			gsText.setVisible(false);

			detailButton.setVisible(false);
			detail.setVisible(false);
			break;
		case YesterDay:
			win.setVisible(true);
			winCountText.setVisible(true);

			pts.setVisible(false);
			ptsText.setVisible(false);

			gs.setVisible(false);
			gsText.setVisible(false);

			detailButton.setVisible(false);
			detail.setVisible(false);
			break;
		case History:
			pts.setVisible(true);
			ptsText.setVisible(true);

			win.setVisible(false);
			winCountText.setVisible(false);

			gs.setVisible(false);
			gsText.setVisible(false);

			detailButton.setVisible(false);
			detail.setVisible(false);
			break;
		case Equipment:
			gs.setVisible(true);
			gsText.setVisible(true);

			win.setVisible(false);
			winCountText.setVisible(false);

			pts.setVisible(false);
			ptsText.setVisible(false);

			detailButton.setVisible(true);
			detail.setVisible(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Changes only the detail visibility; a later choseRankItemStyle(Equipment) shows it again.
	 */
	public void hideDetailButton() {
		detailButton.setVisible(false);
		detail.setVisible(false);
	}

	public void hideLine() {
		line.setVisible(false);
	}

	/**
	 * Lays out the base widget first, then lays out the children for the stored rankType.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		layoutViewItemByType(rankType);

	}

	/**
	 * The rank number, name and gender icon are placed the same way for every type; only the level
	 * and stat boxes vary.
	 */
	private void layoutViewItemByType(RankType rankType) {
		LayoutUtil.layoutToParent(rankNumberView, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER, 30, 0);
		LayoutUtil.layoutToParent(rankNumberTextView, AlignType.CENTER,
				AlignType.CENTER);
		// nameView starts 50 right of rankNumberView, which itself sits 30 in from the row's left
		// edge.
		LayoutUtil.layout(nameView, AlignType.LEFT_CENTER, rankNumberView,
				AlignType.RIGHT_CENTER, 50, 0);
		LayoutUtil.layoutToParent(nameTextView, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(sex, AlignType.LEFT_CENTER, nameTextView,
				AlignType.RIGHT_CENTER, 15, 0);

		// Splits the width left after the name box, the level box and the stat box into three
		// gaps; for example, if nameView's x plus width is 340, padding = (750 − 340 − 80 − 80) /
		// 3 ≈ 83.3. Only two of the three gaps are applied: before levelView and before
		// winCountView.
		float padding = (getWidth() - (nameView.getPostion().x + nameView
				.getWidth()) - levelView.getWidth() - winCountView.getWidth()) / 3;
		switch (rankType) {
		case Today:
			layoutlevelView(padding, 0);
			layoutWinCountView(padding, 0);
			break;
		case YesterDay:
			layoutlevelView(padding, 0);
			layoutWinCountView(padding, 0);
			break;
		case History:
			layoutlevelView(padding, 0);
			layoutWinCountView(padding, 0);
			break;
		// Equipment uses fixed gaps instead of padding, and adds the detail button to the right of
		// the stat box.
		case Equipment:
			layoutlevelView(60, 0);
			layoutWinCountView(30, 0);
			layoutDetailView(40, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Centres the detail icon on the button and also places the separator line at the row's bottom
	 * left.
	 */
	private void layoutDetailView(float xPadding, float yPadding) {
		LayoutUtil.layout(detailButton, AlignType.LEFT_CENTER, winCountView,
				AlignType.RIGHT_CENTER, xPadding, yPadding);
		LayoutUtil.layout(detail, AlignType.CENTER, detailButton,
				AlignType.CENTER);
		LayoutUtil.layoutToParent(line, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM);
	}

	/**
	 * win comes after its text, while gs and pts come before theirs, so the icon sits right of the
	 * number for win counts and left of it for Equipment and History.
	 */
	private void layoutWinCountView(float xPadding, float yPadding) {
		LayoutUtil.layout(winCountView, AlignType.LEFT_CENTER, levelView,
				AlignType.RIGHT_CENTER, xPadding, yPadding);
		LayoutUtil.layoutToParent(winCountText, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(win, AlignType.LEFT_CENTER, winCountText,
				AlignType.RIGHT_CENTER, 10, 0);

		LayoutUtil.layoutToParent(gs, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(gsText, AlignType.LEFT_CENTER, gs,
				AlignType.RIGHT_CENTER, 10, 0);

		LayoutUtil.layoutToParent(pts, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(ptsText, AlignType.LEFT_CENTER, pts,
				AlignType.RIGHT_CENTER, 10, 0);
	}

	/**
	 * lv and lvMy share a left edge, so swapping their visibility swaps the badge in place;
	 * levelText follows lv even when lvMy is the one shown.
	 */
	private void layoutlevelView(float xPadding, float yPadding) {
		LayoutUtil.layout(levelView, AlignType.LEFT_CENTER, nameView,
				AlignType.RIGHT_CENTER, xPadding, yPadding);
		LayoutUtil.layoutToParent(lv, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER);
		LayoutUtil.layoutToParent(lvMy, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(levelText, AlignType.LEFT_CENTER, lv,
				AlignType.RIGHT_CENTER);
	}

}
