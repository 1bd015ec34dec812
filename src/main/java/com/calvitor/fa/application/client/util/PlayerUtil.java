/*
 * Builds player models from a binary record in a MINA IoBuffer and from JSON objects. The binary
 * path reads stats, skill levels, a count-prefixed item list and a name. It then looks up each
 * equipped piece through ConfigManager with its stats zeroed and fills pvp wins and battle score
 * with random values scaled by level. Player types 100 to 199 are flagged as unable to fall. The
 * JSON paths fill PlayerInfo with a fixed 52 by 90 size and, for other users, resolve their
 * equipment list.
 */
package com.calvitor.fa.application.client.util;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Random;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUtil
{
    /**
     * Fields must be read in exactly this order. Each is 4 bytes except the 8-byte id, so 116
     * bytes come before the item count.
     */
    public static Player readBuffer(IoBuffer data)
    {
        int playerType = data.getInt();
        long id = data.getLong();
        int hp = data.getInt();
        int maxHp = data.getInt();
        int level = data.getInt();
        int gender = data.getInt();
        int width = data.getInt();
        int height = data.getInt();
        float speed = data.getFloat();
        int orient = data.getInt();
        float x = data.getFloat();
        float y = data.getFloat();
        int group = data.getInt();

        int avatarType = data.getInt();
        int weaponID = data.getInt();
        int eyeGlassID = data.getInt();
        int wingID = data.getInt();
        int headwearID = data.getInt();
        int clothID = data.getInt();
        int ringID = data.getInt();

        int attack = data.getInt();
        int defence = data.getInt();
        int luck = data.getInt();
        int power = data.getInt();
        
        // use to initial player skill
        int comboLevel = data.getInt();
        int separateLevel = data.getInt();
        int powerupLevel = data.getInt();
        int powermaxLevel = data.getInt();
        
        // The count is checked before the array is allocated. A negative value would fail array
        // creation, and a count whose 32-byte items exceed the remaining bytes is refused; with
        // 100 bytes left, at most 3 items pass, since 100 / 32 is 3.
        int itemCount = data.getInt();
        // each item is encoded as eight ints
        if (itemCount < 0 || itemCount > data.remaining() / 32)
        {
            throw new IllegalArgumentException("Invalid item count: " + itemCount);
        }
        BattleItem[] items = new BattleItem[itemCount];
        for (int i = 0; i < itemCount; ++i)
        {
            int iid = data.getInt();
            int type = data.getInt();
            int value = data.getInt();
            int coins = data.getInt();
            int crystals = data.getInt();
            int imageId = data.getInt();
            int equiped = data.getInt();
            int ugid = data.getInt();

            // An id of 0 leaves an empty slot, so the array keeps one entry per encoded item and
            // positions stay aligned.
            if (iid == 0)
            {
                items[i] = null;
            }
            else
            {
                items[i] = new BattleItem(iid, type, value, coins, crystals, imageId, equiped, ugid, 0);
            }
        }

        String name;
        try
        {
            // Reads the rest as a UTF-8 string up to a zero byte or the buffer's limit. A
            // malformed sequence falls back to the name "Player".
            name = data.getString(Charset.forName("UTF-8").newDecoder());
        }
        catch (CharacterCodingException e)
        {
            e.printStackTrace();
            name = "Player";
        }

        PlayerSkill playerSkill = new PlayerSkill(comboLevel, separateLevel, powerupLevel, powermaxLevel);
        Player player = new Player(id, hp, maxHp, group, width, height, avatarType, weaponID, eyeGlassID, wingID, headwearID,
                clothID, ringID, attack, defence, luck, playerSkill, items, level, name, gender, speed);

        // An id of zero or less means the slot is empty and no lookup happens. Each piece found is
        // stored with its stats zeroed, and only the weapon slot uses getWeaponById.
        if (weaponID > 0)
        {
            Weapon weapon = ConfigManager.getInstance().getWeaponById(weaponID, 1, 1, 1, 1, 1);
            clearEquipmentProperty(weapon);
            player.getPlayerInfo().setEquipment(weapon);
        }
        
        if (headwearID > 0)
        {
            Equipment headware = ConfigManager.getInstance().getEquipmentById(headwearID, 1, 1, 1, 1, 1);
            clearEquipmentProperty(headware);
            player.getPlayerInfo().setEquipment(headware);
        }
        
        if (clothID > 0)
        {
            Equipment cloth = ConfigManager.getInstance().getEquipmentById(clothID, 1, 1, 1, 1, 1);
            clearEquipmentProperty(cloth);
            player.getPlayerInfo().setEquipment(cloth);
        }
        
        if (eyeGlassID > 0)
        {
            Equipment glasses = ConfigManager.getInstance().getEquipmentById(eyeGlassID, 1, 1, 1, 1, 1);
            clearEquipmentProperty(glasses);
            player.getPlayerInfo().setEquipment(glasses);
        }
        
        if (ringID > 0)
        {
            Equipment ring = ConfigManager.getInstance().getEquipmentById(ringID, 1, 1, 1, 1, 1);
            clearEquipmentProperty(ring);
            player.getPlayerInfo().setEquipment(ring);
        }
        
        if (wingID > 0)
        {
            Equipment wing = ConfigManager.getInstance().getEquipmentById(wingID, 1, 1, 1, 1, 1);
            clearEquipmentProperty(wing);
            player.getPlayerInfo().setEquipment(wing);
        }
        
        // init pvpWin and battle score randomly
        Random random = new Random();
        // level must be at least 1, since Random.nextInt rejects a bound of zero or less. At level
        // 10, pvpWin is 50 minus 0 to 9, so 41 to 50; at level 1 it is always 0.
        int pvpWin = level * level / 2 - random.nextInt(level);
        player.getPlayerInfo().setPvpWin(pvpWin);
        
        // Adds 0 to 2*level-1; for pvpWin 45 at level 10, the score falls between 90 and 109.
        int battleScore = pvpWin * 2 + random.nextInt(level * 2);
        player.getPlayerInfo().setBattleScore(battleScore);
        
        player.setPlayerType(playerType);
        player.setOrientation(orient);
        player.setX(x);
        player.setY(y);
        player.setPower(power);
        
        if (isWorldBoss(player.getPlayerInfo()))
        {
            player.setCanFall(false);
        }
        
        return player;
    }
    
    
    /**
     * Integer division makes any type from 100 to 199 a world boss: 150 / 100 is 1, while 99 and
     * 200 give 0 and 2, and negative types give 0 or less.
     */
    public static boolean isWorldBoss(PlayerInfo player)
    {
        if (player.getPlayerType() / 100 == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Zeroes the stat properties of the given equipment.
     */
    private static void clearEquipmentProperty(Equipment equipment)
    {
        equipment.setHp(0);
        equipment.setCritical(0);
        equipment.setDefence(0);
        equipment.setAttack(0);
        
        // Only a Weapon also has its basic damage cleared.
        if (equipment instanceof Weapon)
        {
            ((Weapon) equipment).setBasicDamage(0);
        }
    }
    
    /**
     * Builds the local user's info with a fixed 52 by 90 size, the JSON critical value as luck,
     * and no skill. A missing or mistyped key is printed and yields null, so callers must handle a
     * null result.
     */
    public static PlayerInfo readMyJSON(JSONObject info)
    {
        PlayerInfo player = null;
        try
        {
            int level = info.getInt("userLevel");
            int width = 52;
            int height = 90;
            int exp = info.getInt("userExp");
            int maxHp = info.getInt("hp");
            int attack = info.getInt("attack");
            int defence = info.getInt("defence");
            int luck = info.getInt("critical");
            PlayerSkill skill = null;
            player = new PlayerInfo(info.getInt("userid"),
                    info.getString("userName"), info.getInt("gender"), 0, 0,
                    level, exp, width, height, maxHp, attack, defence, luck,
                    skill, 0.0F);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return player;
    }
    
    /**
     * Unlike readMyJSON, this also reads pvp wins, battle score and equipment. On any JSON error
     * it reports the exception and the source object through RpcClient, then throws a
     * RuntimeException, so it never returns null.
     */
    public static PlayerInfo readOtherJSON(JSONObject info)
    {
        try
        {
            int level = info.getInt("userLevel");
            int width = 52;
            int height = 90;
            int exp = info.getInt("userExp");
            int maxHp = info.getInt("hp");
            int attack = info.getInt("attack");
            int defence = info.getInt("defence");
            int luck = info.getInt("critical");
            int pvpWin = info.getInt("pvpWin");
            int battleScore = info.getInt("battleScore");
            PlayerSkill skill = null;
            
            PlayerInfo player = new PlayerInfo(info.getInt("userid"),
                    info.getString("userName"), info.getInt("gender"), 0, 0,
                    level, exp, width, height, maxHp, attack, defence, luck,
                    skill, 0.0F);
            
            player.setPvpWin(pvpWin);
            player.setBattleScore(battleScore);
            
            JSONArray jsonEquipments = info.getJSONArray("equipments");
            for (int i = 0, size = jsonEquipments.length(); i < size; i++)
            {
                JSONObject jsonEquip = jsonEquipments.getJSONObject(i);
                
                // Position 1 is resolved as a weapon; every other position goes through the
                // general equipment lookup. The third lookup argument is fixed at 1, while the
                // others come from the entry.
                if (jsonEquip.getInt("position") == 1)
                {
                    player.setEquipment(ConfigManager.getInstance().getWeaponById(jsonEquip.getInt("id"), 
                            jsonEquip.getInt("strength"), 1, 
                            jsonEquip.getInt("ugid"),
                            jsonEquip.getInt("endurance"),
                            jsonEquip.getInt("gs")));
                }
                else 
                {
                    player.setEquipment(ConfigManager.getInstance().getEquipmentById(jsonEquip.getInt("id"), 
                            jsonEquip.getInt("strength"), 1, 
                            jsonEquip.getInt("ugid"),
                            jsonEquip.getInt("endurance"),
                            jsonEquip.getInt("gs")));
                }
            }
            
            return player;
        }
        catch (JSONException e)
        {
            RpcClient.getInstance().message.uploadClientException(e, info);
            throw new RuntimeException("Can't get Player info from json: " + info);
        }
    }
}
