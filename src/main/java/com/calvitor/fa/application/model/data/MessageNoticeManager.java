/*
 * Queues pop-up notices and shows them one at a time from the end of the list. addMessageNotice
 * places a new notice by priority among the notices not yet shown. update shows the last notice
 * when it is in state 1 and, for a friend fight invitation, valid. It then removes that last
 * notice once it reaches state 3. updateFriendInviteNotice fills in sender names for invitations
 * that are not yet valid.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.model.messagenotice.AbstractMessageNotice;
import com.calvitor.fa.application.model.messagenotice.FriendInviteFightNotice;

import java.util.ArrayList;
import java.util.List;

public class MessageNoticeManager extends BaseDataManager {

    /**
     * The last element is the only notice that update shows or removes.
     */
    private List<AbstractMessageNotice> messageNotices;

    public MessageNoticeManager() {
        messageNotices = new ArrayList<AbstractMessageNotice>();
    }

    public void addMessageNotice(AbstractMessageNotice messageNotice) {
        int newPriority = messageNotice.getPriority();

        // Scans from the end and places the new notice just after the last not-shown notice whose
        // priority is greater. Example: unshown priorities [1, 5] and a new 3: at index 1, 3 < 5,
        // so it goes to index 2 and becomes last. A new 7 finds no such notice and goes to the
        // front.
        for (int i = messageNotices.size() - 1; i >= 0; i--) {
            AbstractMessageNotice theMessageNotice = messageNotices.get(i);

            int thePriority = theMessageNotice.getPriority();
            // state 1: not shown yet
            boolean notShow = theMessageNotice.getNoticeState() == 1 ? true : false;
            if ((newPriority < thePriority && notShow)) {
                messageNotices.add(i + 1, messageNotice);
                return;
            }
        }

        // Also where the first notice goes in an empty list.
        messageNotices.add(0, messageNotice);
    }

    private AbstractMessageNotice getLastMessageNotice() {
        AbstractMessageNotice notice = null;
        if (messageNotices.size() > 0) {
            int lastIndex = messageNotices.size() - 1;
            notice = messageNotices.get(lastIndex);
        }

        return notice;
    }

    private void showNotice() {
        AbstractMessageNotice messageNotice = getLastMessageNotice();
        if (messageNotice != null) {
            messageNotice.showNotice();
        }
    }

    private boolean canShowNotice() {
        if (messageNotices.size() > 0) {
            AbstractMessageNotice messageNotice = getLastMessageNotice();
            if (messageNotice.getNoticeState() == 1) {
                // An invitation that is not valid holds up the queue: nothing is shown while it
                // stays last.
                if (messageNotice instanceof FriendInviteFightNotice && !((FriendInviteFightNotice) messageNotice).isValid()) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    private void deleteShowedNotice() {
        if (messageNotices.size() > 0) {
            AbstractMessageNotice messageNotice = getLastMessageNotice();
            // state 3: already handled
            if (messageNotice.getNoticeState() == 3) {
                // Only the last notice is checked, so handled notices elsewhere stay until they
                // become last.
                messageNotices.remove(messageNotice);
            }
        }
    }

    public void updateFriendInviteNotice() {

        FriendsManager friendsManager = ClientDataManager.getInstance().getFriendsManager();

        for (int i = 0; i < messageNotices.size(); i++) {
            AbstractMessageNotice messageNotice = messageNotices.get(i);
            if (messageNotice instanceof FriendInviteFightNotice) {
                FriendInviteFightNotice friendInviteFightNotice = (FriendInviteFightNotice) messageNotice;
                if (!friendInviteFightNotice.isValid()) {
                    long friendId = friendInviteFightNotice.getFriendId();
                    // A friend not found in FriendsManager leaves the notice unchanged.
                    FriendInfo friendInfo = friendsManager.getFriendInfo(friendId);
                    if (friendInfo != null) {
                        friendInviteFightNotice.setUserName(friendInfo.getUserName());
                    }
                }
            }
        }
    }

    /**
     * At most one notice is shown per call, and the removal check runs after the show step on the
     * same last notice.
     */
    public void update() {
        if (canShowNotice()) {
            showNotice();
        }

        deleteShowedNotice();
    }

}
