/*
 * Shows a panel listing the user's online friends that slides vertically into and out of view.
 * showInviteWidget rebuilds the list from FriendsManager, then tweens the widget's Y from -height
 * to the requested position over 0.5 s. Hiding, through the close button or a touch outside the
 * mask, tweens Y back to -height and makes the widget invisible when the tween ends. On each
 * layout the widget takes its parent's full size, and the background panel is centred on a
 * full-size mask.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.game.catapult2.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

public class RoomInviteWidget extends AbstractWidget implements BaseButton.ClickListener {

	private NinePatch _background;
	private PlainText _onlineFriendInfo;
	private BitmapButton _closeButton;
	private ScrollBarViewWithVisibleCheck _friendsScrollBarView;
	private ImageView _mask;

	public RoomInviteWidget() {
		_background = NinePatch
				.create9P(HUB.textureManager
						.getTextureByName("ui/friend/invite_bg"),
						0);
		// The nine-patch gets a fixed 498x400 size here; the widget and mask sizes below are first
		// derived from it.
		_background.setStretchPadding(20, 50, 20, 20);
		_background.setWidthHeight(498, 400);
		_onlineFriendInfo = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 25, false, 0xff0c1923));
		_closeButton = new BitmapButton("ui/main/chat_b_close_a",
				"ui/main/chat_b_close_b");
		_closeButton.setScale(0.8f);
		// The close button is scaled to 0.8, and its touch area is enlarged by 20 and 16 through
		// modifyTouchAreaWithAdditionalValue.
		_closeButton.modifyTouchAreaWithAdditionalValue(20, 16);
		_closeButton.setClickListener(this);
		_friendsScrollBarView = genFriendsScrollView(475, 350);
		setWidthHeight(_background.getWidth(), _background.getHeight());

		// The mask starts at the background's size and is added after every other child.
		_mask = new ImageView(_background.getWidth(),
				_background.getHeight());

		addChild(_background);
		addChild(_onlineFriendInfo);
		addChild(_closeButton);
		addChild(_friendsScrollBarView);
		addChild(_mask);

		// A touch that goes down or up outside the mask hides the panel. Both handlers return
		// true.
		_mask.addOnTouchListener(new BaseTouchListener() {
			@Override
			public boolean onTouchUpOutside(WidgetTouchEvent event,
					AbstractWidget widget) {
				hideInviteWidget();
				return true;
			}

			@Override
			public boolean onTouchDownOutSide(WidgetTouchEvent event,
					AbstractWidget widget) {
				hideInviteWidget();
				return true;
			}
		});

		// The widget's own listener returns true for touch down and touch up inside. It takes no
		// other action.
		addOnTouchListener(new BaseTouchListener() {
			@Override
			public boolean onTouchDown(WidgetTouchEvent event,
					AbstractWidget widget) {
				return true;
			}

			@Override
			public boolean onTouchUpInside(WidgetTouchEvent event,
					AbstractWidget widget) {
				return true;
			}
		});
	}

	private ScrollBarViewWithVisibleCheck genFriendsScrollView(int width,
			int height) {
		ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Auto,
				ScrollView.BoundsBehavior.StopAtBounds, 1400);
		ScrollBarViewWithVisibleCheck friendsScrollView = new ScrollBarViewWithVisibleCheck(
				param, ScrollBarView.ScrollBarType.vertical, 1);
		// An HBoxLayout becomes the scroll view's container, and refreshOnlineFriends adds friend
		// entries to it.
		HBoxLayout box = new HBoxLayout(1, 0, 0, 0);
		friendsScrollView.setContainer(box);
		friendsScrollView.setWidthHeight(width, height);
		friendsScrollView.getVerticalBar().hideBackground();
		return friendsScrollView;
	}

	private void refreshOnlineFriends() {
		FriendsManager friendsManager = ClientDataManager.getInstance()
				.getFriendsManager();
		int friendsOnline = friendsManager.getFriendsOnline();
		// The label is the localized online_friends string followed by the count in brackets; with
		// 3 friends online it ends in " 【3】".
		_onlineFriendInfo.setText(new StringBuilder()
				.append(HUB.activity.getResources().getString(
						R.string.online_friends)).append(" 【")
				.append(friendsOnline).append("】").toString());
		List<FriendInfo> friendsList = friendsManager.getFriendsList();
		// update friends
		AbstractWidget box = _friendsScrollBarView.getContainer();
		// releaseContains is called before the loop, and new entries go into the container
		// reference fetched just above it.
		_friendsScrollBarView.releaseContains();
		for (int i = 0; i < friendsList.size(); i++) {
			FriendInfo friendInfo = friendsList.get(i);
			// Only friends whose isOnline() returns exactly 1 get a FriendInviteUnit. An empty
			// list adds no entries but still updates the count label.
			if (friendInfo.isOnline() == 1) {
				FriendInviteUnit friendInviteUnit = new FriendInviteUnit();
				friendInviteUnit.setFriend(friendInfo);
				box.addChild(friendInviteUnit);
			}
		}
		// Layout runs after the rebuild so that the new entries are positioned.
		layout();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// Every layout resizes the widget to its parent, so a parent is required here. The mask
		// fills the widget from the bottom-left, and the background is centred on the mask, so the
		// panel sits in the middle of the parent.
		setWidthHeight(getParent().getWidth(), getParent().getHeight());
		LayoutUtil
				.layoutToParent(_mask, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(_background, AlignType.CENTER, _mask,
				AlignType.CENTER);
		// The label and close button are placed against the background's top edge with fixed
		// offsets, and the scroll view is top-centred on the background, 45 down.
		LayoutUtil.layout(_onlineFriendInfo, AlignType.LEFT_BOTTOM,
				_background, AlignType.LEFT_TOP, 15, -35);
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_BOTTOM, _background,
				AlignType.RIGHT_TOP, -15, -39);
		LayoutUtil.layout(_friendsScrollBarView, AlignType.CENTER_TOP,
				_background, AlignType.CENTER_TOP, 0, -45);
	}

	private void hideInviteWidget() {
		setVisible(true);
		// Killing existing tweens first stops a show that is still running, so the hide starts
		// from the current Y instead of competing with it.
		HUB.tweenManager.killTarget(this);
		Timeline.createSequence()
				.push(Tween.set(this, SceneNode.SceneNodeAccessor.POSITION_Y)
						.target(getY()))
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.POSITION_Y,
						0.5f).target(-getHeight())
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// The callback is registered for any trigger, but only END hides
								// the widget, and only once the slide-out is complete.
								if (type == TweenCallback.END) {
									setVisible(false);
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY))
				.start(HUB.tweenManager);
	}

	public void showInviteWidget(float positionY) {
		// The list is refreshed before the slide starts, so the panel arrives already filled.
		refreshOnlineFriends();
		setVisible(true);
		// The widget is moved off-screen at -height both directly and by the first tween step, so
		// the slide always starts from the same place.
		setPositionY(-getHeight());
		HUB.tweenManager.killTarget(this);
		Timeline.createSequence()
				.push(Tween.set(this, SceneNode.SceneNodeAccessor.POSITION_Y)
						.target(-getHeight()))
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.POSITION_Y,
						0.5f).target(positionY)).start(HUB.tweenManager);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == _closeButton) {
			hideInviteWidget();
		}
	}

}
