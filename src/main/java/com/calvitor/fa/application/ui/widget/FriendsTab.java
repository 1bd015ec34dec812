/*
 * Shows the player's friend list with an "online" header of the form name 【count/limit】, which
 * starts at 0/0. Like the search tab, it polls the shared FriendsManager in update. When the
 * friends refresh flag is set, it rebuilds one row per friend, updates the header count and clears
 * both the refresh flag and the new-friends flag. Every row shares one touch listener that keeps a
 * single selection: touch down or release inside selects that row, and cancel clears all rows.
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
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

/**
 * 好友列表
 */
public class FriendsTab extends AbstractWidget {
	
	/**
	 * Header text from the shared text pool, rewritten by setOnlineInfoText on each refresh.
	 */
	private PlainText onlineInfo = FontManager.getInstance().getTextPool()
			.getPlainText(new FontStyle("arial_0", 25, false, -7241894));
	
	private Sprite separateLine;
	
	private ScrollBarViewWithVisibleCheck friendsScrollBarView;

	public FriendsTab(ScrollBarViewWithVisibleCheck friendsScrollBarView) {
		
		// Shows 【0/0】 until the first refresh supplies the real sum and limit.
		onlineInfo.setText(HUB.activity.getResources().getString(R.string.friends) + " 【0/0】");
		
		separateLine = new Sprite("ui/message/message_line");
		this.friendsScrollBarView = friendsScrollBarView;
		addChild(onlineInfo);
		addChild(separateLine);
		addChild(this.friendsScrollBarView);

		setWidthHeight(778, 431);
	}
	
	private void setOnlineInfoText(int sum, int limit){
		// For example, a sum of 12 and a limit of 50 produce the friends string followed by "
		// 【12/50】".
		onlineInfo.setText(HUB.activity.getResources().getString(R.string.friends) + " 【" + sum + "/" + limit + "】");
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layoutToParent(onlineInfo, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 90, -20);
		LayoutUtil.layoutToParent(separateLine, AlignType.CENTER_TOP, AlignType.CENTER_TOP, -10, -60);
		LayoutUtil.layout(friendsScrollBarView, AlignType.CENTER_TOP, separateLine, AlignType.CENTER_BOTTOM, 10, 0);
		
	}
	
	@Override
	public void update(long dt) {
		super.update(dt);
		
		FriendsManager friendsManager = ClientDataManager.getInstance().getFriendsManager();
		// Both flags are cleared only after the rebuild, so a refresh is handled once per flag
		// raise.
		if (friendsManager.isFriendsRefreshFlagOn()){
			refreshFriendsList();
			
			friendsManager.resetFriendsRefreshFlag();
			friendsManager.resetNewFriendsFlag();
		}		
	}
	
	private void refreshFriendsList(){
		FriendsManager friendsManager = ClientDataManager.getInstance().getFriendsManager();
		final List<FriendInfo> friendsList = friendsManager.getFriendsList();
		
		setOnlineInfoText(friendsManager.getFriendsSum(), friendsManager.getFriendsLimit());
		
		AbstractWidget box = friendsScrollBarView.getContainer();
		FakeFriendUnit fakeFriendUnit;
		FriendInfo friendInfo;
		// One listener instance is shared by every row, because it needs only the widget argument
		// to know which row was touched.
		ItemTouchListener itemListener = new ItemTouchListener();
		
		// Clears the previous rows first, so the container holds exactly the current friends.
		friendsScrollBarView.releaseContains();
		
		for (int i = 0; i < friendsList.size(); i++){
			friendInfo = friendsList.get(i);
			fakeFriendUnit = new FakeFriendUnit();
			// Friend rows use the first argument 2, while the search tab uses 1.
			fakeFriendUnit.setFriendUnitData(2, friendInfo);
			fakeFriendUnit.addOnTouchListener(itemListener);
			box.addChild(fakeFriendUnit);
		}
		
		this.layout();
	}

	private void unselectAll(){
		// Casts every child of the container to FakeFriendUnit, so the container must hold only
		// rows added by refreshFriendsList.
		List<FlatNode> fakeFriendUnits = friendsScrollBarView.getContainer().getChildren();
		FakeFriendUnit fakeFriendUnit;
		for (int i = 0; i < fakeFriendUnits.size(); i++){
			fakeFriendUnit = (FakeFriendUnit)fakeFriendUnits.get(i);
			fakeFriendUnit.unselect();
		}
	}
	
	private void selectItem(AbstractWidget widget){
		// Clearing every row before selecting keeps at most one row selected.
		unselectAll();
		((FakeFriendUnit)widget).select();
	}
	
	/**
	 * Both touch down and release inside select the row, so the highlight appears on press and
	 * stays after release. A cancelled touch clears every selection. Each handler returns true.
	 */
	private class ItemTouchListener extends BaseTouchListener{
		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
			selectItem(widget);
			return true;
		}
		@Override
		public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget widget) {
			unselectAll();
			return true;
		}
		@Override
		public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
			selectItem(widget);
			return true;
		}
	}
}
