/*
 * Keeps the conversation list shown to the player, built from the local message tables, and turns
 * message RPC traffic into rows in those tables. Outgoing text is sent over RpcClient and held in
 * a pending list until the Message.sendMessage response arrives. At that point it is written to
 * TableMessages and the partner given by setSendToUserInfo is stored. Incoming messages from
 * Message.loadMessageList are stored the same way. After each change, refreshMessageView
 * recomputes the new-message flag, merges one MessageInfo per partner from the tables, sorts them
 * newest first and sets the view and detail refresh flags, which stay set until reset.
 */
package com.calvitor.fa.application.model.data;

import android.os.Bundle;
import android.os.Message;

import com.calvitor.fa.FaHandler;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.database.DatabaseHandler;
import com.calvitor.fa.application.model.database.tables.TableMessageUser;
import com.calvitor.fa.application.model.database.tables.TableMessages;
import com.calvitor.fa.application.model.message.MessageEntry;
import com.calvitor.fa.application.model.message.MessageInfo;
import com.calvitor.fa.application.model.message.MessageUserInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.PlayerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager extends BaseDataManager {

    public static final int MAX_MESSAGE_REPLY_LENGTH = 100;

    public static int msgTextCount;

    public static final String TIME_FORMAT = "HH:mm";

    public static final String DAY_FORMAT = "dd/MM/yyyy";

    /**
     * Set while the table holds any new entries; recomputed by checkIsHaveNewMessage.
     */
    private boolean isHavaNewMessageFlag;

    /**
     * Partner of the message being sent. It is read when the send response arrives, so it must be
     * set before then or insertOrUpdateMessageUserInfo fails on null.
     */
    private MessageUserInfo sendToUserInfo;

    private List<MessageInfo> messages;

    /**
     * Own messages sent but not yet confirmed, kept sorted newest first by messageComparator.
     */
    private List<MessageEntry> recordSendMsgContentInfoList;

    /**
     * Tells the detail view to reload; set by refreshMessageView and cleared only by
     * resetRefreshMessageDetailFlag.
     */
    private boolean refreshMessageDetailFlag;

    private MessageEntryComparator messageComparator = new MessageEntryComparator();

    private MessageLastSendTimeComparator msgLastSendTimeComparator = new MessageLastSendTimeComparator();

    public MessageManager() {
        this.messages = new ArrayList<MessageInfo>();
        this.recordSendMsgContentInfoList = new ArrayList<MessageEntry>();
    }

    public boolean isRefreshMessageDetail() {
        return refreshMessageDetailFlag;
    }

    private void setRefreshMessageDetailFlagOn() {
        refreshMessageDetailFlag = true;
    }

    public void resetRefreshMessageDetailFlag() {
        refreshMessageDetailFlag = false;
    }

    public void setSendToUserInfo(MessageUserInfo sendToUserInfo) {
        this.sendToUserInfo = sendToUserInfo;
    }

    public boolean isHavaNewMessageFlag() {
        return isHavaNewMessageFlag;
    }

    private void setHavaNewMessageFlagOn() {
        this.isHavaNewMessageFlag = true;
    }

    public void resetHavaNewMessageFlag() {
        this.isHavaNewMessageFlag = false;
    }

    public void sendMessageToOtherUserRequest(long toUserId, String message) {
        // Null or blank text sends nothing and records nothing.
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        // The waiting window is keyed by the same command name that the response later carries.
        HUB.waitingWindowController.startWaitingForRpc("Message.sendMessage");
        RpcClient.getInstance().messageAndNotice.sendMessage(UserInfo.getInstance().getUserId(), toUserId, message);
        // Only a local pending record is made here; the row reaches the table when the response is
        // parsed.
        recordMyUserSendMessage(toUserId, message);

    }

    public void sendLoadMessageListRequest() {
        RpcClient.getInstance().messageAndNotice.loadMessageList(UserInfo.getInstance().getUserId());
    }
    
    public void sendGetBroadcastNews(int lastid) {
        RpcClient.getInstance().messageAndNotice.getBroadcastNews(UserInfo.getInstance().getUserId(), lastid);
    }

    public void initMessageInfoListFromDB() {
        // Loads only while the list is empty, so calls after the first successful load do nothing.
        if (messages.size() <= 0) {
            refreshMessageFromDB();
            checkIsHaveNewMessage();
            setRefreshViewFlagOn();
        }
    }

    private void refreshMessageFromDB() {
        // Clearing first drops partners whose rows were deleted, because refreshMessagesData on
        // its own only merges and adds.
        messages.clear();
        refreshMessagesData();
    }

    private void refreshMessagesData() {
        List<MessageUserInfo> allMessageUserInfos = TableMessageUser.getInstance().queryAllMessageUser();
        // No stored partners leaves an empty list.
        if (allMessageUserInfos.size() == 0) {
            messages.clear();
            return;
        }

        for (int i = 0; i < allMessageUserInfos.size(); i++) {
            MessageUserInfo messageUserInfo = allMessageUserInfos.get(i);
            int messageCount = TableMessages.getInstance().queryMessageEntriesCount(messageUserInfo.getUserId());
            // Partners with no messages, or whose last-entry query returns null, are left out of
            // the list.
            if (messageCount > 0) {
                MessageEntry lastMessageEntry = TableMessages.getInstance().queryLastMessageEntry(messageUserInfo.getUserId());
                if (lastMessageEntry != null) {
                    MessageInfo messageInfo = new MessageInfo(messageUserInfo, lastMessageEntry, messageCount);

                    // An existing entry for the same user id is updated in place, so the list
                    // holds one MessageInfo per partner.
                    MessageInfo findInfo = findMessageInfoFromMessageListByUserId(messageInfo.getMessageUserInfo().getUserId());
                    if (findInfo != null) {
                        findInfo.updateMessageInfo(messageInfo);
                    } else {
                        messages.add(messageInfo);
                    }
                }
            }
        }
        // Sorted so the conversation with the newest last message comes first, per
        // MessageLastSendTimeComparator.
        Collections.sort(messages, msgLastSendTimeComparator);
    }

    public void checkIsHaveNewMessage() {
        int newMessageCount = TableMessages.getInstance().queryNewMessageEntriesCount();

        if (newMessageCount > 0) {
            setHavaNewMessageFlagOn();
        } else {
            resetHavaNewMessageFlag();
        }
    }

    private MessageInfo findMessageInfoFromMessageListByUserId(long userId) {
        MessageInfo messageInfo;
        for (int i = 0; i < messages.size(); i++) {
            messageInfo = messages.get(i);
            if (messageInfo.getMessageUserInfo().getUserId() == userId) {
                return messageInfo;
            }
        }
        return null;
    }

    public void updateMessageUserInfo(PlayerInfo playerInfo) {
        MessageInfo messageInfo = findMessageInfoFromMessageListByUserId(playerInfo.getId());
        // Expects the player to already have a conversation in the list. The row is written and
        // the view rebuilt only when name, avatar or gender differ.
        MessageUserInfo userInfo = messageInfo.getMessageUserInfo();
        if (!userInfo.getUserName().equals(playerInfo.getName()) || userInfo.getAvatarType() != playerInfo.getHeadwareId() || userInfo.getGender() != playerInfo.getGender()) {
            userInfo.setMessageUserInfo(playerInfo.getName(), playerInfo.getGender(), playerInfo.getHeadwareId());

            DatabaseHandler.getInstance().upgrade(userInfo);
            refreshMessageView();
        }
    }

    public MessageInfo queryMessageDetailInfo(MessageInfo messageInfo) {
        // The cached entries are reused when their count equals the table's count for this user;
        // otherwise they are replaced with the table's rows.
        if (isSyncMessageWithTable(messageInfo)) {
            return messageInfo;
        } else {
            messageInfo.getMessageEntries().clear();
            long userId = messageInfo.getMessageUserInfo().getUserId();
            List<MessageEntry> messageList = TableMessages.getInstance().queryMyAndFriendMessages(userId);
            for (int i = 0; i < messageList.size(); i++) {
                MessageEntry messageEntry = messageList.get(i);
                messageInfo.getMessageEntries().add(messageEntry);
            }
            return messageInfo;
        }
    }

    private boolean isSyncMessageWithTable(MessageInfo messageInfo) {
        boolean isSync = false;
        // A null entry list counts as not in sync.
        if (messageInfo.getMessageEntries() != null) {
            int messageEntriesCount = TableMessages.getInstance().queryMessageEntriesCount(messageInfo.getMessageUserInfo().getUserId());
            if (messageInfo.getMessageEntries().size() == messageEntriesCount) {
                isSync = true;
            } else {
                isSync = false;
            }
        }
        return isSync;
    }

    private void recordMyUserSendMessage(long toUserId, String message) {
        // The final argument is false for own sent messages and true for messages received in
        // parseMessageRpcResponse.
        MessageEntry contextInfo = new MessageEntry(UserInfo.getInstance().getUserId(), toUserId, message, RpcClient.getInstance().getCurrTimeMillis(), false);
        this.recordSendMsgContentInfoList.add(contextInfo);
        // Re-sorted on every add so the pending list keeps its newest-first order.
        Collections.sort(this.recordSendMsgContentInfoList, messageComparator);
    }

    public void parseMessageRpcResponse(RpcClient.RpcCall response) throws JSONException {
        JSONObject responseResult = (JSONObject) response.result;
        LogUtil.d("Message", responseResult);
        if (response.command.equals("Message.sendMessage")) {
            // Confirms the head of the pending list, which under messageComparator is the entry
            // with the latest timestamp. It is written to the table and then dropped from the
            // pending list.
            MessageEntry firstSendMessageInfo = recordSendMsgContentInfoList.get(0);
            TableMessages.getInstance().insert(firstSendMessageInfo);
            recordSendMsgContentInfoList.remove(firstSendMessageInfo);

            // An empty reply value is posted to the handler after a confirmed send.
            sendMsgToHandle("");

            // Stores the partner set by setSendToUserInfo so the conversation appears in the
            // rebuilt list.
            insertOrUpdateMessageUserInfo(sendToUserInfo);
            refreshMessageView();
        } else if (response.command.equals("Message.loadMessageList")) {
            JSONArray msgArray = responseResult.getJSONArray("msgs");
            for (int i = 0; i < msgArray.length(); i++) {
                JSONObject msgObject = msgArray.getJSONObject(i);
                String msgContext = msgObject.getString("msg");
                // Server time arrives in seconds and is stored in milliseconds, like local send
                // times.
                long msgSendTime = msgObject.getLong("time") * 1000;
                JSONObject senderInfo = msgObject.getJSONObject("senderInfo");
                long sendUserId = senderInfo.getLong("userid");
                String sendUserName = senderInfo.getString("userName");
                int sendUserGender = senderInfo.getInt("gender");
                int iconid = senderInfo.getInt("headwear");

                MessageUserInfo userInfo = new MessageUserInfo(sendUserId, sendUserName, sendUserGender, iconid);
                MessageEntry msgContextInfo = new MessageEntry(sendUserId, UserInfo.getInstance().getUserId(), msgContext, msgSendTime, true);

                // Each message is written along with its sender's profile, and the view is rebuilt
                // once per message.
                insertOrUpdateMessageUserInfo(userInfo);
                TableMessages.getInstance().insert(msgContextInfo);
                refreshMessageView();
            }
        }

    }

    private void refreshMessageView() {
        checkIsHaveNewMessage();
        refreshMessagesData();
        setRefreshMessageDetailFlagOn();
        setRefreshViewFlagOn();
    }

    private void insertOrUpdateMessageUserInfo(MessageUserInfo userInfo) {
        // The player's own id is never stored as a conversation partner; other users are updated
        // if already present and inserted otherwise.
        if (userInfo.getUserId() == UserInfo.getInstance().getUserId()) {
        } else {
            if (TableMessageUser.getInstance().queryByUserId(userInfo.getUserId()) != null) {
                DatabaseHandler.getInstance().upgrade(userInfo);
            } else {
                DatabaseHandler.getInstance().insert(userInfo);
            }
        }
    }

    public void deleteAllMessageContextByMessageInfo(MessageInfo messageInfo) {
        // Deletes the partner row and each cached entry of the conversation, then clears and
        // reloads the list so the removed partner disappears before the view refresh.
        DatabaseHandler.getInstance().delete(messageInfo.getMessageUserInfo());
        for (int i = 0; i < messageInfo.getMessageEntries().size(); i++) {
            MessageEntry entry = messageInfo.getMessageEntries().get(i);
            DatabaseHandler.getInstance().delete(entry);
        }
        refreshMessageFromDB();
        refreshMessageView();
    }

    public void updateMessageEntry(MessageEntry messageEntry) {
        DatabaseHandler.getInstance().upgrade(messageEntry);
        refreshMessageView();
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    class MessageEntryComparator implements Comparator<MessageEntry> {

        @Override
        public int compare(MessageEntry m1, MessageEntry m2) {
            // Orders by descending send time. With times 2000 and 1000 the difference is positive,
            // so -1 puts the later entry first; equal times give 0.
            return m1.getSendTimeStamp() - m2.getSendTimeStamp() > 0 ? -1 : (m1.getSendTimeStamp() - m2.getSendTimeStamp() == 0) ? 0 : 1;
        }

    }

    class MessageLastSendTimeComparator implements Comparator<MessageInfo> {
        @Override
        public int compare(MessageInfo messageInfo1, MessageInfo messageInfo2) {
            // Applies the same newest-first rule to each conversation's last entry.
            return messageInfo1.getLastMessageEntry().getSendTimeStamp() - messageInfo2.getLastMessageEntry().getSendTimeStamp() > 0 ? -1
                    : (messageInfo1.getLastMessageEntry().getSendTimeStamp() - messageInfo2.getLastMessageEntry().getSendTimeStamp() == 0) ? 0 : 1;
        }
    }

    /**
     * Posts a reply notice to the shared handler; the bundle carries the reply flag and the text
     * under ReplyValue.
     */
    public void sendMsgToHandle(String msgContent) {
        Message message = new Message();
        Bundle bundle = new Bundle();

        bundle.putBoolean(FaHandler.MessageReplyMsg, true);
        bundle.putString("ReplyValue", msgContent);

        message.setData(bundle);

        HUB._handler.sendMessage(message);
    }

    public static String formatSendDate(long sendTimeStamp) {
        Date date = new Date(sendTimeStamp);
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared; it
        // uses the default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_FORMAT);
        return dateFormat.format(date);
    }

    public static String formatSendTime(long sendTimeStamp) {
        Date date = new Date(sendTimeStamp);
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        return timeFormat.format(date);
    }

}
