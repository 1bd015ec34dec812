/*
 * Tab listing incoming friend requests: a header with the request count, a divider, and an
 * injected scroll view with one FriendRequestUnit per request. It has no refresh control. update
 * polls the FriendsManager request-refresh flag every frame, rebuilds the rows when the flag is
 * on, then clears both that flag and the new-request flag.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class FriendsRequestTab extends AbstractWidget {

    private PlainText requestInfo;//当前请求多少好友
    private Sprite separateLine;
    private ScrollBarViewWithVisibleCheck requestScrollBarView;

    public FriendsRequestTab(ScrollBarViewWithVisibleCheck requestScrollBarView){
        super();
        requestInfo = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 25, false, 0xFF917F5A));
        // The header shows 0 until the first rebuild.
        requestInfo.setText(HUB.activity.getResources().getString(R.string.friends_request) + " 【0】");
        separateLine = new Sprite("ui/message/message_line");
        this.requestScrollBarView = requestScrollBarView;

        addChild(requestInfo);
        addChild(separateLine);
        addChild(this.requestScrollBarView);
        setWidthHeight(778, 431);
    }

    /**
     * Appends the count in brackets to the request label; for example, 3 yields the label followed
     * by " 【3】".
     */
    private void setRequestInfoText(int requestSum){
        requestInfo.setText(HUB.activity.getResources().getString(R.string.friends_request) + " 【" + requestSum + "】");
    }

    /* (non-Javadoc)
     * @see com.calvitor.fa.ui.AbstractWidget#layoutSelf()
     */
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(requestInfo, AlignType.LEFT_TOP, AlignType.LEFT_TOP,90,-20);
        LayoutUtil.layoutToParent(separateLine, AlignType.CENTER_TOP, AlignType.CENTER_TOP, -10, -60);
        // The scroll view is placed below the divider, so the divider must be laid out first.
        LayoutUtil.layout(requestScrollBarView, AlignType.CENTER_TOP, separateLine, AlignType.CENTER_BOTTOM, 10, 0);
    }


    @Override
    public void update(long dt) {
        super.update(dt);
        FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();
        if(fm.isRequestRefreshFlagOn()) {
            refreshRequestList();
            fm.resetRequestRefreshFlag();
            // This class clears the new-request flag only together with a rebuild, never on its
            // own.
            fm.resetNewRequestFlag();
        }
    }

    private void refreshRequestList() {
        FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();
        List<FriendInfo> requestFriends = fm.getRequestList();
        int requestFriendsSize = requestFriends.size();
        // The header count comes from getRequestSum rather than the list size, so the two can
        // differ.
        setRequestInfoText(fm.getRequestSum());
        AbstractWidget box = requestScrollBarView.getContainer();
        // Old rows are released before new ones are added to the same container, so a rebuild
        // replaces the rows instead of appending to them.
        requestScrollBarView.releaseContains();
        for(int i = 0; i < requestFriendsSize; i++) {
            FriendInfo friend = requestFriends.get(i);
            FriendRequestUnit friendRequestUnit = new FriendRequestUnit();
            friendRequestUnit.setFriend(friend);
            box.addChild(friendRequestUnit);
        }
        layout();
    }

}
