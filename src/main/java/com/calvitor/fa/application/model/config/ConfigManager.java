/*
 * Holds the game's JSON configuration tables in a single instance, keyed by table name, and
 * answers lookups against them. load picks the tables saved in shared preferences, or falls back
 * to the preset file when nothing is stored or the stored apk version is older than
 * HUB.apkVersion. applyData merges server updates into the same tables. Both go through a shared
 * dirty flag, and save persists only when that flag is set. The getters build lookup keys such as
 * "id_gender" or "id_category" and turn the entries into Weapon, Equipment, BattleItem and Skill
 * objects, with strengthened stats and names from the name table.
 */
package com.calvitor.fa.application.model.config;

import android.util.Log;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.table.BattleBullet;
import com.calvitor.fa.model.config.table.Equipments;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.EquipmentsStrengthenCost;
import com.calvitor.fa.model.config.table.EquipmentsStrengthenRate;
import com.calvitor.fa.model.config.table.Errorcode;
import com.calvitor.fa.model.config.table.Items;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.LoadingTips;
import com.calvitor.fa.model.config.table.MobInfo;
import com.calvitor.fa.model.config.table.Name;
import com.calvitor.fa.model.config.table.Skills;
import com.calvitor.fa.model.config.table.Userinfos;
import com.calvitor.fa.model.config.table.Weapons;
import com.calvitor.fa.model.config.table.WeaponsImage;
import com.calvitor.fa.model.config.table.gen.JsonTable;
import com.calvitor.fa.model.controller.MapModelController;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.Skill;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager extends BaseConfigManager {

    /**
     * Table names used as keys into tables. The language-suffixed tables are looked up by these
     * names with "_" and a language code appended.
     */
    public static final String TABLE_TIPS = "cfg_loading_tips";
    public static final String TABLE_NPC_LEVEL = "cfg_mob_npc_level";
    public static final String TABLE_USERINFO = "cfg_userinfos";
    public static final String TABLE_WEAPONS = "cfg_weapons";
    public static final String TABLE_WEAPONS_IMAGE = "cfg_weapons_image";
    public static final String TABLE_EQUIPMENTS_IMAGE = "cfg_equipments_image";
    public static final String TABLE_MOB_INFO = "cfg_mob_info";
    public static final String TABLE_EQUIPMENTS = "cfg_equipments";
    public static final String TABLE_SKILLS = "cfg_skills";
    public static final String TABLE_ITEMS = "cfg_items";
    public static final String TABLE_CFG_TARGET = "cfg_target";
    public static final String TABLE_CFG_REWARD = "cfg_reward";
    public static final String TABLE_CFG_STRENGTEHN_RATE = "cfg_equipments_strengthen_rate";
    public static final String TABLE_CFG_EQUIPMENTS_STRENGTHEN_COST = "cfg_equipments_strengthen_cost";
    public static final String TABLE_CFG_ACTION = "cfg_action";
    public static final String TABLE_CFG_MISSION = "cfg_mission";
    public static final String TABLE_CFG_MISSION_PRE = "cfg_mission_pre";
    public static final String TABLE_CFG_MISSION_AFT = "cfg_mission_aft";
    public static final String TABLE_CFG_MISSION_TEXT = "cfg_mission_text";
    public static final String TABLE_CFG_MISSION_TARGET = "cfg_mission_target";
    public static final String TABLE_CFG_MOB_WORLD_RANGE = "cfg_mob_world_range";
    public static final String TABLE_CFG_CRYSTAL_COIN_PRICE = "cfg_crystal_coin_price";
    public static final String TABLE_CFG_MOB_WORLD_RELATED = "cfg_mob_world_related";
    public static final String TABLE_CFG_QUESTION_ANSWER = "cfg_question_answer";
    public static final String TABLE_CFG_MOB_NPC_UNLOCK = "cfg_mob_npc_unlock";
    public static final String TABLE_CFG_NAME = "cfg_name";
    public static final String TABLE_CFG_ERRPRCODE = "cfg_errorcode";
    public static final String TABLE_RESOURCE_URL = "cfg_resource_url";
    public static final String TABLE_BATTLE_BULLET = "cfg_battle_bullet";
    public static final String TBALE_CFG_CHAT = "cfg_chat";
    /**
     * Holds the same string as TABLE_BATTLE_BULLET, so getBulletModel reads its radius from the
     * same table that getBulletAnimType reads.
     */
    public static final String TABLE_BULLET_RADIUS = "cfg_battle_bullet";
    /**
     * Created eagerly when the class is initialized, so the constructor has filled tables before
     * any caller can reach getInstance.
     */
    private static final ConfigManager _instance = new ConfigManager();

    public final static int MAX_STRENGTHEN_LEVEL = 20;
    /**
     * Works out to 25, five levels above MAX_STRENGTHEN_LEVEL.
     */
    public final static int MAX_STRENGTHEN_GOLD_LEVEL = MAX_STRENGTHEN_LEVEL + 5;
    /**
     * Each strengthen level multiplies a stat by this factor, and getStrengthenValue then rounds
     * the result up.
     */
    private final static float STRENGTHEN_PERCENT = 1.05f;

    /**
     * 多语言化的表统一转换为"表名_语种"的格式
     *
     * @param baseName
     * @param lang
     */
    private String getLanguagedTableName(String baseName, String lang) {
        // Joins the base name and the language with an underscore, so ("cfg_loading_tips", "en")
        // becomes "cfg_loading_tips_en".
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        builder.append(baseName).append("_").append(lang);
        return builder.toString();
    }

    private ConfigManager() {
        // The table map comes from NetConfigUtil.init, and load or applyData later fill it in
        // place.
        tables = NetConfigUtil.init();
    }

    public static ConfigManager getInstance() {
        return _instance;
    }

    private int setApkVersion(final int apkVersion) {
        // Returns the value it stores, and load is the only caller.
        _apkVersion = apkVersion;
        return _apkVersion;
    }

    public void applyData(final JSONObject res) {
        try {
            // NetConfigUtil is given the current data version and the live tables, and returns the
            // version after merging the response.
            int newDataVersion = NetConfigUtil.applyData(res, getDataVersion(), tables);

            // Only a change of version marks the tables dirty, so an update that keeps the version
            // is not persisted here.
            if (newDataVersion != getDataVersion()) {
                setDataVersion(newDataVersion);
                markDirty();
            }
        } catch (JSONException e) {
            // Reports the failure together with the raw response, then rethrows it unchecked, so
            // save is not reached after a parse error.
            RpcClient.getInstance().message.uploadClientException(e, res);
            throw new RuntimeException(e);
        }
        save();
    }

    /**
     * Writes the tables, the data version and the apk version to shared preferences, then clears
     * the flag. It does nothing when nothing is dirty.
     */
    private void save() {
        if (isDirty()) {
            // 持久化存储
            SharedPrefPersistenceUtil.getInstance().save(tables, getDataVersion(), _apkVersion);
            resetDirty();
        }
    }

    public boolean load() {
        // 先读持久化存储数据
        int dataVersion = SharedPrefPersistenceUtil.getInstance().getDataVersion();
        int apkVersion = SharedPrefPersistenceUtil.getInstance().getApkVersion();
        // A data version of -1 means nothing usable was stored. For example, a stored apk version
        // of 3 against a HUB.apkVersion of 4 also forces the preset file to be read.
        if (dataVersion == -1 || apkVersion < HUB.apkVersion) {
            Log.e("configManger", "read preload config. curr data version: " + getDataVersion() + " curr apk version: "
                    + _apkVersion + " new apk version: " + HUB.apkVersion);
            // 如果持久化存储数据读不出来或者存储时的apk版本比当前旧，则读取预置配置表
            dataVersion = FilePersistenceUtil.getInstance().load(tables);

            // When the preset load succeeds, the current apk version is recorded and the tables
            // are marked dirty, so the save at the end copies them into shared preferences for the
            // next launch.
            if (dataVersion != -1) {
                apkVersion = HUB.apkVersion;
                markDirty();
            }
        } else {
            dataVersion = SharedPrefPersistenceUtil.getInstance().load(tables);
            // The method returns false only on this path, when stored data was chosen and could
            // not be read.
            if (dataVersion == -1) return false;
        }

        setDataVersion(dataVersion);
        setApkVersion(apkVersion);

        if (isDirty()) save();
        return true;
    }

    /**
     * get question answer table
     */
    public final JsonTable<? extends Jsonable> getQuestionAnswerTable() {
        // The language is always "en" here, and the same holds for the chat table and the tips
        // table.
        String tableName = getLanguagedTableName(TABLE_CFG_QUESTION_ANSWER,
                "en");
        return tables.get(tableName);
    }

    /**
     * get chat table
     */
    public final JsonTable<? extends Jsonable> getChatTable() {
        String tableName = getLanguagedTableName(TBALE_CFG_CHAT, "en");
        return tables.get(tableName);
    }

    public int getMonsterImageId(int mobId) {
        // Mob entries are keyed by the numeric mob id, and the image id is read straight off the
        // returned entry.
        MobInfo info = getConfigEntryByKey(ConfigManager.TABLE_MOB_INFO, mobId);
        return info.getImageid();
    }

    public int getBulletTypeByWeaponId(int weaponId) {
        // The key is the weapon id joined to the current user's gender, so 12 for gender 2 becomes
        // "12_2".
        WeaponsImage weaponsImage = getConfigEntryByKey(
                ConfigManager.TABLE_WEAPONS_IMAGE, weaponId + "_"
                        + UserInfo.getInstance().getGender());
        return weaponsImage.getImageid();
    }

    public int getCraterTypeByWeaponId(int weaponId) {
        Weapons weapon = getConfigEntryByKey(TABLE_WEAPONS, weaponId);
        return weapon.getCrater();
    }

    public int getWeaponDurability(int weaponId) {
        Weapons weapon = getConfigEntryByKey(TABLE_WEAPONS, weaponId);
        return weapon.getEndurance();
    }

    public int getBulletAnimType(int bulletId) {
        BattleBullet bullet = getConfigEntryByKey(TABLE_BATTLE_BULLET,
                bulletId);
        return bullet.getAnimType();
    }

    public int getEquipmentDurability(int equipmentId) {
        Equipments equipment = getConfigEntryByKey(TABLE_EQUIPMENTS,
                equipmentId);
        return equipment.getEndurance();
    }

    public String getQualityPrefixName(int quality) {
        // Name entries are keyed as "id_category". Quality prefixes use suffix 10, skills 4,
        // equipment 1, weapons 2 and potions 3, so quality 3 looks up "3_10".
        Name prefixName = getLanguagedConfigEntryByKey(TABLE_CFG_NAME, quality
                + "_" + 10);
        return prefixName.getName();
    }

    public String getSkillName(int id) {
        Name prefixName = getLanguagedConfigEntryByKey(TABLE_CFG_NAME, id
                + "_" + 4);
        return prefixName.getName();
    }

    public String getEquipmentName(int id) {
        Name prefixName = getLanguagedConfigEntryByKey(TABLE_CFG_NAME, id
                + "_" + 1);
        return prefixName.getName();
    }

    public String getWeaponName(int id) {
        Name prefixName = getLanguagedConfigEntryByKey(TABLE_CFG_NAME, id
                + "_" + 2);
        return prefixName.getName();
    }

    public String getPotionName(int id) {
        Name prefixName = getLanguagedConfigEntryByKey(TABLE_CFG_NAME, id
                + "_" + 3);
        return prefixName.getName();
    }

    /**
     * Both rate getters read the same per-level entry, and each returns its own column.
     */
    public int getCoinStrengthenRate(int strengthenLevel) {
        EquipmentsStrengthenRate rate = getConfigEntryByKey(
                TABLE_CFG_STRENGTEHN_RATE, strengthenLevel);
        return rate.getCoinRate();
    }

    public int getCrystalStrengthenRate(int strengthenLevel) {
        EquipmentsStrengthenRate rate = getConfigEntryByKey(
                TABLE_CFG_STRENGTEHN_RATE, strengthenLevel);
        return rate.getCrystalRate();
    }

    public int getExplodeTypeByWeaponId(int weaponId) {
        Weapons weapon = getConfigEntryByKey(ConfigManager.TABLE_WEAPONS,
                weaponId);
        return weapon.getSfx();
    }

    public int getLevelExp(int level) {
        Userinfos userInfo = getConfigEntryByKey(
                ConfigManager.TABLE_USERINFO, level);
        return userInfo.getLevelExp();
    }

    public int getLevelTotalExp(int level) {
        Userinfos userInfo = getConfigEntryByKey(
                ConfigManager.TABLE_USERINFO, level);
        return userInfo.getTotalExp();
    }

    public String getATip() {
        // Tips can't be drawn before a data version has been set by load or applyData.
        if (getDataVersion() == -1)
            throw new RuntimeException("can't get tip before config loaded");
        String tableName = getLanguagedTableName(TABLE_TIPS, "en");
        JsonTable<? extends Jsonable> table = tables.get(tableName);
        int len = table.getLength();
        // Adds 1 to the random value from FastMath.nextRandomInt(len), so tip keys are treated as
        // running from 1 to the table length.
        LoadingTips tip = getLanguagedConfigEntryByKey(TABLE_TIPS,
                FastMath.nextRandomInt(len) + 1);
        return tip.getTips();
    }

    public String getErrorTip(int errorcode) {
        Errorcode tip = getLanguagedConfigEntryByKey(TABLE_CFG_ERRPRCODE, errorcode);
        // A missing entry gives a readable fallback that includes the code, in place of a null.
        return tip != null ? tip.getText() : "not defined error code: " + errorcode;
    }

    /**
     * Compounds 5 percent per level and rounds up at each step. For example, 100 at level 2 gives
     * ceil(105.0) = 105, then ceil(110.25) = 111. A level of 0 or less returns the origin value
     * unchanged.
     */
    public int getStrengthenValue(final int originValue, final int strengthenLevel) {
        int result = originValue;
        for (int i = 0; i < strengthenLevel; i++) {
            result = (int) Math.ceil(result * STRENGTHEN_PERCENT);
        }

        return result;

    }

    public int getStrengthenNeedCoin(final int needLevel, final int quality, final int strengthenLevel) {
        EquipmentsStrengthenCost costConfig = getConfigEntryByKey(
                TABLE_CFG_EQUIPMENTS_STRENGTHEN_COST, needLevel + "_"
                        + quality);
        // Equals basicCoins × (1 + level) / 2, with integer division done last. For example, basic
        // 200 at level 3 gives (500 + 1500) × 200 / 1000 = 400.
        return (500 + 500 * strengthenLevel) * costConfig.getBasicCoins() / 1000;
    }

    public int getStrengthenNeedCrystal(final int needLevel, final int quality, final int strengthenLevel) {
        EquipmentsStrengthenCost costConfig = getConfigEntryByKey(
                TABLE_CFG_EQUIPMENTS_STRENGTHEN_COST, needLevel + "_"
                        + quality);
        // Crystal cost grows linearly with the level, so level 0 costs nothing.
        return strengthenLevel * costConfig.getBasicCrystals();
    }

    public Skill getSkillById(final int skillId) {
        Skills config = getConfigEntryByKey(ConfigManager.TABLE_SKILLS,
                skillId);
        Skill skill = new Skill(config.getSid(), config.getLevel(),
                config.getNeedLevel(), config.getNeedCoin(), config.getType(),
                config.getSendCount(), config.getRageCost(),
                config.getDamage() / 1000f);

        return skill;
    }

    public int getWeaponIconById(final int weaponId, final int gender) {
        WeaponsImage weaponImage = getConfigEntryByKey(TABLE_WEAPONS_IMAGE,
                weaponId + "_" + gender);
        return weaponImage.getIconid();
    }

    public int getEquipmentIconById(final int id, final int gender) {
        EquipmentsImage equipmentImage = getConfigEntryByKey(
                TABLE_EQUIPMENTS_IMAGE, id + "_" + gender);
        return equipmentImage.getIconid();
    }

    public int getHeadwareIconId(int id, final int gender) {
        // An id of 0 or less falls back to the fixed id 92, and any gender other than boy or girl
        // is treated as 1.
        if (id <= 0) {
            id = 92;
        }

        int theGender = 1;
        if (gender == Player.GENDER_BOY || gender == Player.GENDER_GIRL) {
            theGender = gender;
        }

        return getEquipmentIconById(id, theGender);
    }

    public int getWeaponBackImageById(final int weaponId, final int gender) {
        WeaponsImage weaponImage = getConfigEntryByKey(TABLE_WEAPONS_IMAGE,
                weaponId + "_" + gender);
        return weaponImage.getBackImageid();
    }

    public int getEquipmentImageById(final int id, final int gender) {
        EquipmentsImage equipmentImage = getConfigEntryByKey(
                TABLE_EQUIPMENTS_IMAGE, id + "_" + gender);
        return equipmentImage.getImageid();
    }

    /**
     * Applies strengthenLevel - 1 steps of strengthening, so level 1 keeps the base stats, and
     * attack 100 at level 3 becomes 111. Image and icon ids are read for both gender 1 and gender
     * 2. The bullet type, however, uses the current user's gender through getBulletTypeByWeaponId.
     */
    public Weapon getWeaponById(final int id, final int strengthenLevel, final int fgType, final int ugid, final int dura, final int gs) {
        Weapons weapon = getConfigEntryByKey(TABLE_WEAPONS, id);
        WeaponsImage boyImage = getConfigEntryByKey(TABLE_WEAPONS_IMAGE, id
                + "_" + 1);
        WeaponsImage girlImage = getConfigEntryByKey(TABLE_WEAPONS_IMAGE, id
                + "_" + 2);
        Weapon theWeapon = new Weapon(weapon.getWid(),
                this.getStrengthenValue(weapon.getHp(), strengthenLevel - 1),
                this.getStrengthenValue(weapon.getAttack(), strengthenLevel - 1),
                this.getStrengthenValue(weapon.getDefence(), strengthenLevel - 1),
                this.getStrengthenValue(weapon.getCritical(), strengthenLevel - 1),
                boyImage.getImageid(), girlImage.getImageid(),
                boyImage.getIconid(), girlImage.getIconid(),
                weapon.getCoins(), weapon.getCrystals(),
                dura, weapon.getQuality(), weapon.getNeedLevel(),
                weapon.getPosition(), strengthenLevel,
                fgType, weapon.getBasicDamage(),
                getBulletTypeByWeaponId(weapon.getWid()),
                weapon.getCrater(), ugid, getWeaponDurability(weapon.getWid()), weapon.getSellCoins());

        // Quality 1 uses the bare weapon name, and any other quality gets the prefix from the name
        // table plus a space.
        if (theWeapon.getQuality() == 1) {
            theWeapon.setName(this.getWeaponName(weapon.getWid()));
        } else {
            theWeapon.setName(this.getQualityPrefixName(
                    theWeapon.getQuality()) + " "
                    + this.getWeaponName(weapon.getWid()));
        }

        // At level 1 the gear score comes from config, and at any other level the caller's gs is
        // used.
        if (strengthenLevel == 1) {
            theWeapon.setGs(weapon.getGs());
        } else {
            theWeapon.setGs(gs);
        }

        return theWeapon;
    }

    /**
     * Follows the same steps as getWeaponById, with equipment tables and without bullet or damage
     * data.
     */
    public Equipment getEquipmentById(final int id, final int strengthenLevel, final int fgType, final int ugid, final int dura, final int gs) {
        Equipments equipment = getConfigEntryByKey(TABLE_EQUIPMENTS, id);
        EquipmentsImage boyImage = getConfigEntryByKey(
                TABLE_EQUIPMENTS_IMAGE, id + "_" + 1);
        EquipmentsImage girlImage = getConfigEntryByKey(
                TABLE_EQUIPMENTS_IMAGE, id + "_" + 2);

        Equipment theEquipment = new Equipment(equipment.getEid(),
                this.getStrengthenValue(equipment.getHp(), strengthenLevel - 1),
                this.getStrengthenValue(equipment.getAttack(), strengthenLevel - 1),
                this.getStrengthenValue(equipment.getDefence(), strengthenLevel - 1),
                this.getStrengthenValue(equipment.getCritical(), strengthenLevel - 1),
                boyImage.getImageid(), girlImage.getImageid(),
                boyImage.getIconid(), girlImage.getIconid(),
                equipment.getCoins(), equipment.getCrystals(),
                dura, equipment.getQuality(), equipment.getNeedLevel(),
                equipment.getPosition(), strengthenLevel, fgType, ugid, getEquipmentDurability(equipment.getEid()), equipment.getSellCoins());

        if (theEquipment.getQuality() == 1) {
            theEquipment.setName(this.getEquipmentName(equipment.getEid()));
        } else {
            theEquipment.setName(this.getQualityPrefixName(
                    theEquipment.getQuality()) + " "
                    + this.getEquipmentName(equipment.getEid()));
        }

        if (strengthenLevel == 1) {
            theEquipment.setGs(equipment.getGs());

        } else {
            theEquipment.setGs(gs);
        }


        return theEquipment;

    }

    /**
     * The item's name comes from the potion category of the name table, and count, duration and
     * slot index are set after construction.
     */
    public BattleItem getBattleItemById(final int id, final int fgType, final int ugid, final int count) {
        Items item = this.getConfigEntryByKey(ConfigManager.TABLE_ITEMS, id);
        BattleItem battleItem = new BattleItem(item.getIid(), item.getType(),
                item.getValue(), item.getCoins(), item.getCrystals(),
                item.getImageid(), fgType, ugid, item.getSellCoins());
        battleItem.setCount(count);
        battleItem.setName(this.getPotionName(item.getIid()));
        battleItem.setDuration(item.getDuration());
        battleItem.setSlotIndex(item.getSlotIndex());
        return battleItem;
    }

    public MapModel getBulletModel(final int weaponId) {
        // The gender 1 image id of the weapon is used as the bullet id, and the bullet's radius
        // then sizes the model.
        WeaponsImage weaponsImage = getConfigEntryByKey(
                ConfigManager.TABLE_WEAPONS_IMAGE, weaponId + "_" + 1);
        int bulletId = weaponsImage.getImageid();
        BattleBullet bullet = getConfigEntryByKey(
                ConfigManager.TABLE_BULLET_RADIUS, bulletId);
        return MapModelController.genBulletModel(bullet.getR());
    }

}
