/*
 * Describes one reward item by object type, object id and amount, and finds the icon to draw for
 * it. The icon id is not stored: each call looks it up in the equipment or weapon image config
 * tables through ConfigManager, with a key made from the object id and a gender. The show flag
 * lets GiftBoxBean mark an item as already revealed.
 */
package com.calvitor.fa.application.model.widgetbean;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.WeaponsImage;

public class EquipmentInfo {

    public static final int STRENGTHEN_LEVEL = 1;

    private int objectType;
    private int objectid;
    private int amount;
    private int rewardImageId;
    private boolean isEquipmentShow;

    /*
    装备
     */
    public static final int REWARD_TYPE_EQUIPMENT = 1;
    /*
   武器
    */
    public static final int REWARD_TYPE_WEAPON = 2;

    /*
    道具
     */
    public static final int REWARD_TYPE_PROP = 3;


    public EquipmentInfo(int objectType, int objectid, int amount){
        this.objectType = objectType;
        this.objectid = objectid;
        this.amount = amount;
    }


    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Uses the gender of the current user from the UserInfo singleton, so the same item can
     * resolve to different icons for different players.
     */
    public int getRewardImageId() {
        return findRewardImageIdFromConfig(UserInfo.getInstance().getGender());
    }

    public int getRewardImageIdByGender(int gender){
        return findRewardImageIdFromConfig(gender);
    }

    /**
     * Returns 0 for a type outside the three reward types, and when type, id or amount is zero, so
     * an item with amount 0 never gets an icon.
     */
    private int findRewardImageIdFromConfig(int gender){
        int rewardImageId = 0;
        if(objectType == 0 || objectid == 0 || amount == 0){
            return rewardImageId;
        }

        // The config key joins id and gender with an underscore, so object id 1203 with gender 1
        // gives "1203_1". Equipment and weapons are looked up with the same key in different
        // tables.
        String key = objectid + "_" + gender;
        if(objectType == REWARD_TYPE_EQUIPMENT){
            EquipmentsImage equipmentsImage = (EquipmentsImage)ConfigManager.getInstance().getConfigEntryByKey("cfg_equipments_image", key);
            rewardImageId = equipmentsImage.getIconid();
        }else if(objectType == REWARD_TYPE_WEAPON){
            WeaponsImage weaponsImage = (WeaponsImage)ConfigManager.getInstance().getConfigEntryByKey("cfg_weapons_image", key);
            rewardImageId = weaponsImage.getIconid();
        }else if(objectType == REWARD_TYPE_PROP){
            // Props have no per-gender image table; their object id is used directly as the icon
            // id, and gender is ignored.
            rewardImageId =  objectid;
        }

        return rewardImageId;
    }

    public boolean isEquipmentShow() {
        return isEquipmentShow;
    }

    public void setEquipmentShow(boolean isEquipmentShow) {
        this.isEquipmentShow = isEquipmentShow;
    }
}
