/*
 * Holds one chat log entry: the sender's id and name, the message text and a send time stored as a
 * long. The constructor sets all four values, and each has a getter and a setter that do no
 * checking.
 */
package com.calvitor.fa.application.model.widgetbean;

/**
 * 聊天记录数据
 */
public class ChatLogInfo {

    private long uId;
    private String userName;
    private String userChat;
    private long sendTime;

    public ChatLogInfo(long uId, String userName, String userChat, long sendTime){
        this.uId = uId;
        this.userName = userName;
        this.userChat = userChat;
        this.sendTime = sendTime;
    }


    /**
     * The accessors keep the field's spelling as getuId and setuId, so callers and any
     * reflection-based mapping must use exactly these names.
     */
    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserChat() {
        return userChat;
    }

    public void setUserChat(String userChat) {
        this.userChat = userChat;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
