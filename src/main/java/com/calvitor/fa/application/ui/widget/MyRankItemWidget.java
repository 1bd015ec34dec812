/*
 * Wraps a RankItemWidget row and lays two extras over it. setMyRankData restyles the row for the
 * given list, hides its detail button and fills it. It then shows the stamp only for rank 0, and
 * the gift button only on yesterday's list while the info's state is CAN_REWARD. A gift click
 * plays a sound and asks the rank manager to send the daily reward request. The button stays
 * visible until the next setMyRankData call changes it.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.model.widgetbean.RankUserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The user's own row under a rank list: a "not on the list" stamp at rank 0, and on yesterday's
 * list the gift that claims the reward while one waits.
 */
public class MyRankItemWidget extends AbstractWidget implements BaseButton.ClickListener {

	public static enum MyRankGiftType {
		NoGift, HaveGift
	}

	/**
	 * The row is built in Today's style; setMyRankData restyles it for the real list before
	 * filling it.
	 */
	private RankItemWidget row = new RankItemWidget(RankManager.RankType.Today);
	private Sprite noton = new Sprite("ui/rank/noton");
	private GiftButton giftButton = new GiftButton();

	public MyRankItemWidget() {
		row.hideLine();
		noton.setRotation(-15);
		noton.setVisible(false);
		giftButton.setVisible(false);
		giftButton.setClickListener(this);
		addChild(row);
		addChild(noton);
		addChild(giftButton);
		setWidthHeight(row.getWidth(), row.getHeight());
	}

	public void setMyRankData(RankManager.RankType type, RankUserInfo info) {
		row.choseRankItemStyle(type);
		row.hideDetailButton();
		row.setRankItemWidgetData(type, info);
		noton.setVisible(info.getRank() == 0);
		giftButton.setVisible(type == RankManager.RankType.YesterDay && info.getState() == RankUserInfo.CAN_REWARD);
		// Layout runs after the visibility changes, so the stamp sits 20 in from the row's left
		// end and the gift 20 in from its right end.
		layout();
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		ClientDataManager.getInstance().getRankManager().sendRewardDailyWinRequest();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(row, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(noton, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 20, 0);
		LayoutUtil.layoutToParent(giftButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -20, 0);
	}
}
