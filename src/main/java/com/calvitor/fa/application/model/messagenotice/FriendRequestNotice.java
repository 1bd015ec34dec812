/*
 * Shows a one-button notice, with priority 2, about a friend request from the named user, using a
 * localized string after the name.
 */
package com.calvitor.fa.application.model.messagenotice;

import com.game.catapult2.R;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.base.HUB;

public class FriendRequestNotice extends AbstractMessageNotice{
	public FriendRequestNotice(String userName){
		noticeText = userName+" "+HUB.activity.getResources().getString(R.string.notice_friend_request);
		priority = 2;
		noticeStyle = NotifyWindow.NotifyStyle.sure;
	}
}
