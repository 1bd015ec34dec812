/*
 * Shows a one-button notice, with priority 4, saying the named friend has come online, using a
 * localized string after the name.
 */
package com.calvitor.fa.application.model.messagenotice;

import com.game.catapult2.R;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.base.HUB;

public class FriendOnlineNotice extends AbstractMessageNotice {
	public FriendOnlineNotice(String userName){
		noticeText = userName+" "+HUB.activity.getResources().getString(R.string.notice_friend_online);
		priority = 4;
		noticeStyle = NotifyWindow.NotifyStyle.sure;
	}

}
