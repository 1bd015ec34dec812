/*
 * Shows a search box for finding players by account name and lists the results. The search button
 * reads the name from the activity's message input dialog, sends a search RPC and starts a
 * spinning loading indicator. No callback comes back to this widget. Instead, update polls the
 * shared FriendsManager each frame, and once its search refresh flag is set it rebuilds the result
 * rows, stops the spinner and clears the flag. The result list is a ScrollBarViewWithVisibleCheck
 * passed in by the caller, and rows are added to its container.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.scenes.SimpleScene;
import com.calvitor.fa.application.ui.widget.layout.GameLayout;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

/**
 * 好友搜索界面
 */
public class FriendsSearchTab extends AbstractWidget implements BaseButton.ClickListener{
	
	/**
	 * Heading label taken from the shared font text pool. Its text is set in the constructor from
	 * the friend_account string resource.
	 */
	private PlainText title = FontManager.getInstance().getTextPool()
			.getPlainText(new FontStyle("arial_0", 25, false, -13886202));
	
	private NinePatch searchBg;
	private Sprite separateLine;
	
	private BitmapButton searchButton;

	/**
	 * Supplied by the constructor's caller. Each refresh clears its container and refills it with
	 * one row per search result.
	 */
	private ScrollBarViewWithVisibleCheck searchFriends;
	
	/**
	 * Spinner sprite and its caption, both hidden until a search starts and hidden again once
	 * results arrive.
	 */
	private Sprite loading;
	private PlainText loadingText;
	
	public FriendsSearchTab(ScrollBarViewWithVisibleCheck searchScrollBarView) {
		title.setText(HUB.activity.getResources().getString(R.string.friend_account));
		
		// Nine-patch frame, so the width can be fixed at 356 while the corners keep their size.
		searchBg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/friend/search_frame"), 2);
		searchBg.setStretchPadding(25, 20);
		searchBg.setWidth(356);
		separateLine = new Sprite("ui/message/message_line");
		
		PlainText searchText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 25, false, -13481215));
		searchText.setText(HUB.activity.getResources().getString(R.string.button_text_search));
		searchButton = new TextBgButton("ui/friend/search_f_a", "ui/friend/search_f_b", searchText);
		searchButton.setClickListener(this);

		searchFriends = searchScrollBarView;

		loading=new Sprite("ui/friend/loading");
		loading.setAnchorPoint(0.5f, 0.5f);
		loadingText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("comic_0", 25, true, -7769015));
		loadingText.setText(HUB.activity.getResources().getString(R.string.friends_search_loading)+"...");
		
		loading.setVisible(false);
		loadingText.setVisible(false);
		
		addChild(title);
		addChild(searchBg);
		addChild(separateLine);
		addChild(searchButton);
		addChild(searchFriends);
		addChild(loading);
		addChild(loadingText);

		// Fixed 778 by 431 size, the same as FriendsTab.
		setWidthHeight(778, 431);
	}

	/**
	 * Asks GameLayout to map the search frame to a screen-space rectangle, passing the arguments
	 * 25 and 0.
	 */
	public Rectangle getSearchBgRectangle(){
		GameLayout gameLayout = (GameLayout) HUB.activity.getGameLayout();
		return gameLayout.getScreenRect(searchBg, 25, 0);
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		LayoutUtil.layoutToParent(title, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 120,-20);
		LayoutUtil.layout(searchBg, AlignType.LEFT_TOP, title, AlignType.LEFT_BOTTOM, -10, -10);
		LayoutUtil.layout(searchButton, AlignType.LEFT_CENTER, searchBg, AlignType.RIGHT_CENTER, 22, 0);
		// Everything below the search row hangs off this separator: the result list and the
		// loading spinner.
		LayoutUtil.layoutToParent(separateLine, AlignType.CENTER_TOP, AlignType.CENTER_TOP, -10, -140);
		
		LayoutUtil.layout(searchFriends, AlignType.CENTER_TOP, separateLine, AlignType.CENTER_BOTTOM, 10, 0);
		
		// The same two placements are repeated in showLoadingAnime, so the spinner and caption sit
		// in the same spot whenever they are shown.
		LayoutUtil.layout(loading, AlignType.CENTER_TOP, separateLine, AlignType.CENTER_BOTTOM, -80, -80);
		LayoutUtil.layout(loadingText, AlignType.LEFT_CENTER, loading, AlignType.RIGHT_CENTER, 20, 0);
		
	}
	
	@Override
	public void onButtonClick(AbstractWidget button) {
		// Only the search button is acted on, and any other widget's click is ignored.
		if (button == searchButton){
			String name = HUB.activity.getMessageInputDialog().getName();
			//需要去除name前后的空格
			name=name.trim();
			// A name made only of spaces trims to empty, so no RPC is sent and a "name cannot be
			// empty" notice is shown instead.
			if (name.length() > 0){
				RpcClient.getInstance().player.searchUserByName(UserInfo.getInstance().getUserId(), name);
				// Starts a wait keyed by this RPC name with no waiting view, so the spinner
				// started next is what the user sees.
				HUB.waitingWindowController.startWaitingForRpc("Player.searchPlayerByName", WaitingWindow.WaitingViewType.nothing);
				showLoadingAnime();
			}else{
				((SimpleScene)(HUB.sceneManager.getCurrentScene())).showNotifyWindow(R.string.name_cannot_empty, null);
			}
		}
	}
	
	private void showLoadingAnime(){
		loading.setVisible(true);
		loadingText.setVisible(true);
		// Resetting the rotation to 0 makes each new spin start from upright, whatever angle the
		// last killed tween left behind.
		loading.setRotation(0);
	
		LayoutUtil.layout(loading, AlignType.CENTER_TOP, separateLine, AlignType.CENTER_BOTTOM, -80, -80);
		LayoutUtil.layout(loadingText, AlignType.LEFT_CENTER, loading, AlignType.RIGHT_CENTER, 20, 0);
		
		// Rotates from the current angle to 360 over 2 tween-time units at a linear rate,
		// repeating forever with no pause between turns. Only stopLoadingAnime's killTarget ends
		// it.
		Tween.to(loading, SceneNode.SceneNodeAccessor.ROTATION, 2)
		.target(360)
		.ease(Linear.INOUT).repeat(Tween.INFINITY, 0).start(HUB.tweenManager);
	
	}
	
	private void stopLoadingAnime(){
		loading.setVisible(false);
		loadingText.setVisible(false);
		// Removes every tween on the spinner from the shared tween manager, which ends the
		// infinite rotation.
		HUB.tweenManager.killTarget(loading);
	}
	
	@Override
	public void update(long dt) {
		super.update(dt);
		
		FriendsManager friendsManager = ClientDataManager.getInstance().getFriendsManager();
		// Polled each frame. The order is rebuild, then stop the spinner, then reset the flag, so
		// one flag raise causes exactly one rebuild.
		if (friendsManager.isSearchRefreshFlagOn()){
			refreshSearchList();
			stopLoadingAnime();
			friendsManager.resetSearchRefreshFlag();
		}
	}
	
	private void refreshSearchList(){
		final List<FriendInfo> searchList = ClientDataManager.getInstance().getFriendsManager().getSearchList();
		AbstractWidget box = searchFriends.getContainer();
		FakeFriendUnit fakeFriendUnit;
		FriendInfo friendInfo;
		
		// Old rows are released before new ones are added, so an empty result leaves the list
		// empty rather than showing stale entries.
		searchFriends.releaseContains();
		
		for (int i = 0; i < searchList.size(); i++){
			friendInfo = searchList.get(i);
			fakeFriendUnit = new FakeFriendUnit();
			// Search-result rows are built with the first argument 1, while FriendsTab uses 2 for
			// friend rows.
			fakeFriendUnit.setFriendUnitData(1, friendInfo);
			box.addChild(fakeFriendUnit);
		}
		
		// Lays out the whole tab again so the newly added rows get positions.
		this.layout();
	}
}
