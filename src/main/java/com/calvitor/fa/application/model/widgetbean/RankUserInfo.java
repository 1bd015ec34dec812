/*
 * Holds one row of a ranking list: user id, rank, gender, name, level and various counters such as
 * wins, coins, exp, gs and crystal, plus a reward time. Each constructor sets a different subset
 * of fields and leaves the rest at 0 or null, so which getters are meaningful depends on the
 * constructor used. The fields are protected so that subclasses such as WorldBossRankInfo can
 * assign them directly.
 */
package com.calvitor.fa.application.model.widgetbean;

public class RankUserInfo {

    /**
     * Reward-status codes 0, 1 and 2, made public so that callers can compare an int value against
     * them.
     */
    public static final int CAN_NOT_REWARD = 0;
    public static final int CAN_REWARD = 1;
    public static final int ALREADY_REWARD = 2;

    protected long userid;
    protected int dailyWin;
    protected int todayWin;
    protected int totalWin;
    protected int rank;
    protected int gender;
    protected String userName;
    protected int userLevel;
    protected int state;
    protected int coins;
    protected int exp;

    protected int gs;
    protected int crystal;
    /**
     * The reward time is kept as a String exactly as it was set; nothing here parses or formats
     * it.
     */
    protected String rewardTime;

    /**
     * Leaves every number at 0 and both strings null, so everything must be filled through setters
     * or by a subclass.
     */
    public RankUserInfo(){

    }

    /**
     * Sets the fields for a daily-win ranking. gs, state, coins, exp, todayWin, totalWin and
     * crystal stay 0, and rewardTime stays null.
     */
    public RankUserInfo(long userid, int dailyWin, int rank, int gender, String userName, int userLevel) {
        this.userid = userid;
        this.dailyWin = dailyWin;
        this.rank = rank;
        this.gender = gender;
        this.userName = userName;
        this.userLevel = userLevel;
    }

    /**
     * Sets the fields for a gs ranking. dailyWin and the other counters stay 0. The argument order
     * differs from the daily-win constructor, so keep to the parameter names when calling it.
     */
    public RankUserInfo(long userid, int rank, int gender, String userName, int userLevel, int gs) {
        this.userid = userid;
        this.rank = rank;
        this.gender = gender;
        this.userName = userName;
        this.userLevel = userLevel;
        this.gs = gs;
    }

    /**
     * The fullest constructor, but todayWin, totalWin, crystal and rewardTime are still only set
     * through their setters.
     */
    public RankUserInfo(long userid, int dailyWin, int rank, int gender, String userName, int userLevel, int gs, int state, int coins, int exp) {
        this.userid = userid;
        this.dailyWin = dailyWin;
        this.rank = rank;
        this.gender = gender;
        this.userName = userName;
        this.userLevel = userLevel;
        this.gs = gs;
        this.state = state;
        this.coins = coins;
        this.exp = exp;
    }


    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getDailyWin() {
        return dailyWin;
    }

    public void setDailyWin(int dailyWin) {
        this.dailyWin = dailyWin;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getGs() {
        return gs;
    }

    public void setGs(int gs) {
        this.gs = gs;
    }

    public int getTotalWin() {
        return totalWin;
    }

    public void setTotalWin(int totalWin) {
        this.totalWin = totalWin;
    }

    public int getCrystal() {
        return crystal;
    }

    public void setCrystal(int crystal) {
        this.crystal = crystal;
    }

    public int getTodayWin() {
        return todayWin;
    }

    public void setTodayWin(int todayWin) {
        this.todayWin = todayWin;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(String rewardTime) {
        this.rewardTime = rewardTime;
    }
}
