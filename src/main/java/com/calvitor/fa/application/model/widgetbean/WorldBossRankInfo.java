/*
 * Ranking row for a world boss board. It adds a hitBlood value and a list of reward items to the
 * rank fields it inherits.
 */
package com.calvitor.fa.application.model.widgetbean;

import java.util.ArrayList;
import java.util.List;

public class WorldBossRankInfo extends RankUserInfo {

    private int hitBlood;
    private List<EquipmentInfo> equipmentInfoList;

    public WorldBossRankInfo(){
        super();
    }

    /**
     * Assigns the inherited protected fields directly after the no-arg parent constructor, so
     * dailyWin, gs, state, coins and exp stay 0.
     */
    public WorldBossRankInfo(long userid, int rank, int gender, String userName, int userLevel, int hitBlood){
        super();
        this.userid=userid;
        this.rank=rank;
        this.gender=gender;
        this.userName=userName;
        this.userLevel=userLevel;
        this.hitBlood=hitBlood;
    }

    public int getHitBlood() {
        return hitBlood;
    }

    public void setHitBlood(int hitBlood) {
        this.hitBlood = hitBlood;
    }

    public List<EquipmentInfo> getEquipmentInfoList() {
        // The list is created lazily, so this getter never returns null. After
        // setEquipmentInfoList(null), the next call creates a fresh empty list.
        if(equipmentInfoList == null){
            equipmentInfoList = new ArrayList<>();
        }
        return equipmentInfoList;
    }

    public void setEquipmentInfoList(List<EquipmentInfo> equipmentInfoList) {
        this.equipmentInfoList = equipmentInfoList;
    }
}
