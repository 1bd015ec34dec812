/*
 * Shows a one-button notice, with priority 5, saying the named friend has gone offline, using a
 * localized string after the name.
 */
package com.calvitor.fa.application.model.messagenotice;

import com.game.catapult2.R;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.base.HUB;

public class FriendOfflineNotice extends AbstractMessageNotice {

	public FriendOfflineNotice(String userName){
		noticeText = userName+" "+HUB.activity.getResources().getString(R.string.notice_friend_offline);
		priority = 5;
		noticeStyle = NotifyWindow.NotifyStyle.sure;
	}
}
