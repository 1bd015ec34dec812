/*
 * Shows a one-button notice, with priority 3, about the named user's response to a friend request,
 * using a localized string after it.
 */
package com.calvitor.fa.application.model.messagenotice;

import com.game.catapult2.R;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.base.HUB;

public class FriendResponseNotice extends AbstractMessageNotice {
	public FriendResponseNotice(String userName){
		noticeText = userName+" "+HUB.activity.getResources().getString(R.string.notice_friend_response);
		priority = 3;
		noticeStyle = NotifyWindow.NotifyStyle.sure;
	}

}
