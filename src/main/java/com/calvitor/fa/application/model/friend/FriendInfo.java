/*
 * Holds one friend's profile and online state, built from a JSON object by parseFriendData and
 * refreshed from a PlayerInfo by updateInfo. isOnline is kept as the int received, and the isNew
 * marker starts false and changes only through setNew.
 */
package com.calvitor.fa.application.model.friend;

import com.calvitor.fa.model.PlayerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfo {
    private long userid;
    private String userName;
    private int userLevel;
    private int headwareid;
    private int gender;
    
    /**
     * Raw int from the isOnline JSON field; nothing here limits its values.
     */
    private int isOnline;

    private boolean isNew = false;
    
    public FriendInfo(long userid, String userName,
            int userLevel, int headwareid, int gender, int isOnline) {
        this.userid = userid;
        this.userName = userName;
        this.userLevel = userLevel;
        this.headwareid = headwareid;
        this.gender = gender;
        this.isOnline = isOnline;
    }
    
    public long getUserid() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getHeadwareid() {
        return headwareid;
    }

    public int getGender() {
        return gender;
    }

    public int isOnline() {
        return isOnline;
    }

    public void setOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns false and leaves the object untouched when name, level, headwear id and gender all
     * match; otherwise overwrites all four and returns true. Online state and isNew are never
     * touched. Example: a level change from 5 to 6 with the rest equal gives true and copies all
     * four values.
     */
    public boolean updateInfo(PlayerInfo playerInfo) {
        boolean updated = true;
        
        String newName = playerInfo.getName();
        int newLevel = playerInfo.getLevel();
        int newHeadwareId = playerInfo.getHeadwareId();
        int newGender = playerInfo.getGender();
        
        if (userName.equals(newName) && userLevel == newLevel && headwareid == newHeadwareId &&
                gender == newGender) {
            updated = false;
        } else {
            userName = newName;
            userLevel = newLevel;
            headwareid = newHeadwareId;
            gender = newGender;
        }
        
        return updated;
    }
    
    /**
     * Reads the six fields by key, the headwear key filling headwareid; org.json throws
     * JSONException when a key is missing or cannot be coerced to the requested type.
     */
    public static FriendInfo parseFriendData(JSONObject requestJson) throws JSONException {
        long userid = requestJson.getLong("userid");
        String userName = requestJson.getString("userName");
        int userLevel = requestJson.getInt("userLevel");
        int headwareid = requestJson.getInt("headwear");
        int gender = requestJson.getInt("gender");
        int isOnline = requestJson.getInt("isOnline");

        FriendInfo friend = new FriendInfo(userid, userName, userLevel, headwareid, gender,
                isOnline);
        
        return friend;
    }
}
