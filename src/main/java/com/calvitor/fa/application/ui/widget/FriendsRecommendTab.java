/*
 * Tab listing recommended players: a header with a count, a refresh button, a divider, and an
 * injected scroll view holding one row per recommendation. The refresh button only sends the
 * random-players RPC and starts a waiting indicator. The list itself is rebuilt in update, which
 * polls the FriendsManager recommend-refresh flag every frame. After rebuilding, update clears the
 * flag, so each time the flag is set causes exactly one rebuild.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class FriendsRecommendTab extends AbstractWidget implements BaseButton.ClickListener {
  
    private PlainText recommendInfo;//推荐多少人

    private BitmapButton refreshButton;//刷新
    
    private Sprite separateLine;    
    
    private ScrollBarViewWithVisibleCheck recommendScrollBarView;
    
    public FriendsRecommendTab(ScrollBarViewWithVisibleCheck recommendScrollBarView){
        super();
        recommendInfo = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 25, false, 0xFF917F5A));
        // The header shows a count of 0 until the first rebuild.
        recommendInfo.setText(HUB.activity.getResources().getString(R.string.friends_recommend) + " 【0】");
        refreshButton = genRefreshButton();
        refreshButton.modifyTouchAreaWithAdditionalValue(0, 10);
        refreshButton.setClickListener(this);
        separateLine = new Sprite("ui/message/message_line");
        this.recommendScrollBarView = recommendScrollBarView;

        addChild(recommendInfo);
        addChild(refreshButton);
        addChild(separateLine);
        addChild(this.recommendScrollBarView);
        setWidthHeight(778, 431);
    }
    
    private BitmapButton genRefreshButton(){
        PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xFF105083));
        text.setText(HUB.activity.getResources().getString(R.string.button_text_refresh));
        return new TextBgButton("ui/friend/friend_refresh_a", "ui/friend/friend_refresh_b",text);
    }

    /**
     * Appends the given number in brackets to the recommend label; for example, 12 yields the
     * label followed by " 【12】".
     */
    private void setOnlineInfoText(int onlineSum){
        recommendInfo.setText(HUB.activity.getResources().getString(R.string.friends_recommend) + " 【" + onlineSum + "】");
    }

    /* (non-Javadoc)
     * @see com.calvitor.fa.ui.AbstractWidget#layoutSelf()
     */
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(recommendInfo, AlignType.LEFT_TOP, AlignType.LEFT_TOP,90,-20);
        // The refresh button is aligned to the header text's left edge and shifted 395 px right,
        // so it moves with the header.
        LayoutUtil.layout(refreshButton, AlignType.LEFT_CENTER, recommendInfo, AlignType.LEFT_CENTER,395,0);
        LayoutUtil.layoutToParent(separateLine, AlignType.CENTER_TOP, AlignType.CENTER_TOP, -10, -60);
        // The scroll view hangs below the divider with a 10 px offset, so it depends on the
        // divider having been laid out just before.
        LayoutUtil.layout(recommendScrollBarView, AlignType.CENTER_TOP, separateLine, AlignType.CENTER_BOTTOM,10,0);;
    }

    /* (non-Javadoc)
     * @see com.calvitor.fa.ui.BaseButton.ClickListener#onButtonClick(com.calvitor.fa.ui.AbstractWidget)
     */
    @Override
    public void onButtonClick(AbstractWidget button) {
         if(button == refreshButton) {
        	 RpcClient.getInstance().player.randomGetPlayersInfo(UserInfo.getInstance().getUserId());
             HUB.waitingWindowController.startWaitingForRpc("Player.randomGetPlayersInfo");
         }
    }
    

    @Override
    public void update(long dt) {
        super.update(dt);
        FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();
        // The flag is reset only after the rebuild, so a frame that sees it on always rebuilds
        // before clearing it.
        if(fm.isRecommendRefreshFlagOn()) {
            refreshRecommendList();
            fm.resetRecommendRefreshFlag();
        }
    }

    private void refreshRecommendList() {
        FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();
        List<FriendInfo> recommendFriends = fm.getRecommendList();
        // The header count comes from getRecommendSum rather than the list size, so the two can
        // differ.
        int recommendFriendsSize = recommendFriends.size();
        setOnlineInfoText(fm.getRecommendSum());
        AbstractWidget box = recommendScrollBarView.getContainer();
        // Old rows are released first so that repeated refreshes don't pile up rows. The container
        // reference fetched just before is the one the new rows go into.
        recommendScrollBarView.releaseContains();
        for(int i = 0; i < recommendFriendsSize; i++) {
            FriendInfo friend = recommendFriends.get(i);
            // Each recommendation becomes a FakeFriendUnit set up as an add-friend row.
            FakeFriendUnit fakeFriendUnit = new FakeFriendUnit();
            fakeFriendUnit.setFriendUnitData(FriendUnit.BUTTON_TYPE_ADD_FRIEND, friend);
            box.addChild(fakeFriendUnit);
        }
        // Lays the tab out again so the newly added rows get positions.
        layout();
    }

}
