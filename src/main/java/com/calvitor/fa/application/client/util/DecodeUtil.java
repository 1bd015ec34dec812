/*
 * Decodes battle messages from a MINA IoBuffer by reading fixed-width fields in a set order. Each
 * reader must consume bytes exactly as the sender wrote them, or every later field shifts. Turn
 * damage holds two count-prefixed lists, one of bullet damage and one of skill damage. Each bullet
 * damage entry holds its own count-prefixed list of damage entries. All of these build on the
 * small readers for vectors and one-byte booleans.
 */
package com.calvitor.fa.application.client.util;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.DamageInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;

import org.apache.mina.core.buffer.IoBuffer;

public class DecodeUtil
{
    /**
     * Consumes 28 bytes: an 8-byte id, hp and orientation ints, x and y floats, then a power int.
     * This matches LengthUtil.getLength(PlayerStatus).
     */
    public static PlayerStatus readPlayerStatus(IoBuffer buffer)
    {
        long id = buffer.getLong();
        int hp = buffer.getInt();
        int orientation = buffer.getInt();
        float x = buffer.getFloat();
        float y = buffer.getFloat();
        int power = buffer.getInt();
        
        return new PlayerStatus(id, hp, orientation, x, y, power);
    }

    /**
     * Reads 12 bytes in the same order EncodeUtil.writeBuffer writes them. The id is assigned
     * after construction because the constructor takes only the action type and duration.
     */
    public static StepInfo readStepInfo(IoBuffer buffer)
    {
        int id = buffer.getInt();
        int type = buffer.getInt();
        int duration = buffer.getInt();
        BattleModel.PlayerActionType actionType = BattleModel.PlayerActionType.getPlayerActionTypeByValue(type);
        StepInfo stepInfo = new StepInfo(actionType, duration);
        stepInfo.id = id;
        return stepInfo;
    }
    
    public static TurnDamageInfo readTurnDamageInfo(IoBuffer buffer)
    {
        TurnDamageInfo turnDamageInfo = new TurnDamageInfo();
        int hp = buffer.getInt();
        int angryPower = buffer.getInt();
        long attackerId = buffer.getLong();
        turnDamageInfo.setHp(hp);
        turnDamageInfo.setAngryPower(angryPower);
        turnDamageInfo.setAttackerId(attackerId);
        
        // A count of zero or less skips the loop. All bullet entries must be read before the skill
        // count, since they sit between the two counts in the stream.
        int bulletDamageInfosSize = buffer.getInt();
        for (int i = 0; i < bulletDamageInfosSize; i++)
        {
            BulletDamageInfo bulletDamageInfo = readBulletDamageInfo(buffer);
            turnDamageInfo.addBulletDamageInfo(bulletDamageInfo);
        }
        
        int skillDamageInfosSize = buffer.getInt();
        for (int i = 0; i < skillDamageInfosSize; i++)
        {
            DamageInfo damageInfo = readDamageInfo(buffer);
            turnDamageInfo.addSkillDamageInfo(damageInfo);
        }
        
        return turnDamageInfo;
    }
    
    /**
     * Reads a 25-byte header (1-byte flag, int id, two 8-byte vectors, int count), then that many
     * nested damage entries of 17 bytes each.
     */
    public static BulletDamageInfo readBulletDamageInfo(IoBuffer buffer)
    {
        boolean isDamageEnemy = readBoolean(buffer);
        int bulletId = buffer.getInt();
        Vector2f originPosition = readVector2f(buffer);
        Vector2f collisionPosition = readVector2f(buffer);
        
        BulletDamageInfo bulletDamageInfo = new BulletDamageInfo(bulletId, originPosition.x, originPosition.y,
                collisionPosition.x, collisionPosition.y);
        bulletDamageInfo.setDamageEnemy(isDamageEnemy);
 
        
        int damageInfosSize = buffer.getInt();
        for (int i = 0; i < damageInfosSize; i++)
        {
            DamageInfo damageInfo = readDamageInfo(buffer);
            bulletDamageInfo.addDamageInfo(damageInfo);
        }
        
        return bulletDamageInfo;
    }

    public static DamageInfo readDamageInfo(IoBuffer buffer)
    {
        boolean isCritical = readBoolean(buffer);
        long playerId = buffer.getLong();
        int damage = buffer.getInt();
        int angryPower = buffer.getInt();
        
        DamageInfo damageInfo = new DamageInfo(isCritical, playerId, damage, angryPower);
        
        return damageInfo;
    }
    

    public static Vector2f readVector2f(IoBuffer buffer)
    {
        float x = buffer.getFloat();
        float y = buffer.getFloat();
        return new Vector2f(x, y);
    }

    public static boolean readBoolean(IoBuffer buffer)
    {
        byte flag = buffer.get();
        // Only the byte 1 counts as true; 0, 2 or any other value gives false.
        return flag == 1;
    }
}
