/*
 * Holds a gift box's crystal count, its reward items and a boxid that picks the item the server
 * awarded. getServerRewardEquipment returns that item by index and marks it shown.
 * findUnShowEquipment then returns the other items one per call in list order, marking each as
 * shown, and returns null once all of them are shown.
 */
package com.calvitor.fa.application.model.widgetbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼盒信息
 */
public class GiftBoxBean {

    private int crystalNum;
    private List<EquipmentInfo> equipmentInfos;
    private int boxid;

    /**
     * The list starts empty rather than null, so both lookup methods can run before
     * setEquipmentInfos is called.
     */
    public GiftBoxBean(){
        equipmentInfos = new ArrayList<>();
    }

    public int getCrystalNum() {
        return crystalNum;
    }

    public void setCrystalNum(int crystalNum) {
        this.crystalNum = crystalNum;
    }

    public List<EquipmentInfo> getEquipmentInfos() {
        return equipmentInfos;
    }

    public void setEquipmentInfos(List<EquipmentInfo> equipmentInfos) {
        this.equipmentInfos = equipmentInfos;
    }

    public int getBoxid() {
        return boxid;
    }

    public void setBoxid(int boxid) {
        this.boxid = boxid;
    }

    public EquipmentInfo getServerRewardEquipment(){
        // boxid is a zero-based index into the list; with three items only 0 to 2 work, and any
        // other value throws IndexOutOfBoundsException.
        EquipmentInfo equipmentInfo = equipmentInfos.get(boxid);
        equipmentInfo.setEquipmentShow(true);
        return equipmentInfo;
    }

    /**
     * Marking the returned item as shown is what moves the scan on. Calling it twice on a list of
     * two unshown items returns the first, then the second, then null.
     */
    public EquipmentInfo findUnShowEquipment(){
        EquipmentInfo equipmentInfo = null;
        for(int i = 0;i < equipmentInfos.size();i++){
            equipmentInfo = equipmentInfos.get(i);
            if(!equipmentInfo.isEquipmentShow()){
                equipmentInfo.setEquipmentShow(true);
                return equipmentInfo;
            }
        }
        return null;
    }
}
