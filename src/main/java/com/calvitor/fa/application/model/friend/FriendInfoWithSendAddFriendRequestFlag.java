/*
 * Extends FriendInfo with a flag recording that an add-friend request was sent to this user; it
 * starts false and only markSendAddFriendRequest turns it on. Its static parsers build this
 * subtype from the same JSON keys FriendInfo uses.
 */
package com.calvitor.fa.application.model.friend;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoWithSendAddFriendRequestFlag extends FriendInfo {
    private boolean hasSendAddFriendRequest = false;

    /**
     * Hides FriendInfo.parseFriendData; the declared type is FriendInfo but the returned object is
     * always this subclass, so callers can cast it.
     */
    public static FriendInfo parseFriendData(JSONObject requestJson) throws JSONException {
        return parseFriendData_2(requestJson);
    }

    public FriendInfoWithSendAddFriendRequestFlag(long userid, String userName, int userLevel,
            int headwareid, int gender, int isOnline) {
        super(userid, userName, userLevel, headwareid, gender, isOnline);
    }

    public void markSendAddFriendRequest() {
        this.hasSendAddFriendRequest = true;
    }

    public boolean hasSendAddFriendRequest() {
        return hasSendAddFriendRequest;
    }

    /**
     * Returns the subtype directly with the send-request flag false, for callers that need
     * markSendAddFriendRequest without a cast.
     */
    public static FriendInfoWithSendAddFriendRequestFlag parseFriendData_2(JSONObject requestJson)
            throws JSONException {
        long userid = requestJson.getLong("userid");
        String userName = requestJson.getString("userName");
        int userLevel = requestJson.getInt("userLevel");
        int headwareid = requestJson.getInt("headwear");
        int gender = requestJson.getInt("gender");
        int isOnline = requestJson.getInt("isOnline");
        
        FriendInfoWithSendAddFriendRequestFlag friend = new FriendInfoWithSendAddFriendRequestFlag(
                userid, userName, userLevel, headwareid, gender, isOnline);
        
        return friend;
    }
}
