/*
 * Decodes the effects of one NPC skill in a round: the battle ID, round, source player ID and
 * skill ID, then a count of effects. Each effect starts with a type code, and readBuffer uses it
 * to choose the byte layout and the NpcSkillEffect subclass to build. Effects that hold a list
 * bound their element count with readCount before allocating the array.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.skill.npc.ChangeDirection;
import com.calvitor.fa.model.skill.npc.DamageDataUnit;
import com.calvitor.fa.model.skill.npc.HealDataUnit;
import com.calvitor.fa.model.skill.npc.NpcSkillEffect;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.model.skill.npc.PlayerHeal;
import com.calvitor.fa.model.skill.npc.SetEffect;
import com.calvitor.fa.model.skill.npc.SetEffectDataUnit;
import com.calvitor.fa.model.skill.npc.Teleportation;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class NPCSkillEffectResponse extends AbstractBattleRoundResponse {

    private long battleID;//战场ID
    private int roundCount;//当前回合数
    private long fromPlayerID; //产生效果的玩家ID
    private int skillID; //产生效果的技能ID
    private List<NpcSkillEffect> effects; //NPC技能产生效果数据

    @Override
    public void read(int length, IoBuffer in) {
        battleID = in.getLong();
        roundCount = in.getInt();
        fromPlayerID = in.getLong();
        skillID = in.getInt();
        // effectsCount is not passed through readCount, and a zero or negative value leaves
        // effects as an empty list.
        int effectsCount = in.getInt();
        // A new list is made on each read, so a repeated read replaces the earlier effects.
        effects = new ArrayList<>();
        for (int i = 0; i < effectsCount; i++) {
            NpcSkillEffect effect = readBuffer(in);
            effects.add(effect);
        }
    }

    private NpcSkillEffect readBuffer(IoBuffer in) {
        // Stays null when effectType matches no branch. read then adds that null to effects, and
        // no payload bytes are consumed for it.
        NpcSkillEffect npcSkillEffect = null;
        int effectType = in.getInt();
        if (effectType == NpcSkillEffect.PLAYER_DAMAGE) { // 技能效果 伤害
            // Each damage entry is 16 bytes: a long player ID, an int value and an int angry
            // power.
            int count = readCount(in, 16);
            DamageDataUnit[] units = new DamageDataUnit[count];
            for (int i = 0; i < units.length; i++) {
                long playerID = in.getLong();
                int value = in.getInt();
                int angryPower = in.getInt();
                units[i] = new DamageDataUnit(playerID, value, angryPower);
            }
            npcSkillEffect = new PlayerDamage(units);
        } else if (effectType == NpcSkillEffect.PLAYER_HEAL) { // 技能效果 治疗
            // Each heal entry is 12 bytes: a long player ID and an int value.
            int count = readCount(in, 12);
            HealDataUnit[] units = new HealDataUnit[count];
            for (int i = 0; i < units.length; i++) {
                long playerID = in.getLong();
                int value = in.getInt();
                units[i] = new HealDataUnit(playerID, value);
            }
            npcSkillEffect = new PlayerHeal(units);
        } else if (effectType == NpcSkillEffect.SET_EFFECT) { // 技能效果 buff debuff
            // Each entry is 16 bytes: a long player ID, an int state and an int flag.
            int count = readCount(in, 16);
            SetEffectDataUnit[] units = new SetEffectDataUnit[count];
            for (int i = 0; i < units.length; i++) {
                long playerID = in.getLong();
                int state = in.getInt();
                int flag = in.getInt();
                units[i] = new SetEffectDataUnit(playerID, state, flag);
            }
            npcSkillEffect = new SetEffect(units);
        } else if (effectType == NpcSkillEffect.ADD_PLAYER) {
            // Player records vary in length, so only the loosest bound of one byte per player is
            // applied.
            int count = readCount(in, 1);
            Player[] units = new Player[count];
            for (int i = 0; i < units.length; i++) {
                units[i] = PlayerUtil.readBuffer(in);
            }
            npcSkillEffect = new AddPlayer(units);
        } else if (effectType == NpcSkillEffect.TELEPORTATION) {
            // Teleportation and direction change each carry a single target and have no count.
            long playerID = in.getLong();
            float x = in.getFloat();
            float y = in.getFloat();
            npcSkillEffect = new Teleportation(playerID, x, y);
        } else if (effectType == NpcSkillEffect.CHANGE_DIRECTION) {
            long playerId = in.getLong();
            int direction = in.getInt();
            npcSkillEffect = new ChangeDirection(playerId, direction);
        }
        return npcSkillEffect;
    }

    /**
     * Same check as in DOTResponse: the count must lie between 0 and remaining / unitSize. For
     * example, 30 bytes remaining with unitSize 12 allow at most 2 heal entries.
     */
    private static int readCount(IoBuffer in, int unitSize) {
        int count = in.getInt();
        if (count < 0 || count > in.remaining() / unitSize) {
            throw new IllegalStateException("invalid element count: " + count);
        }
        return count;
    }

    @Override
    public long getBattleID() {
        return battleID;
    }

    @Override
    public int getRoundCount() {
        return roundCount;
    }

    public long getFromID() {
        return fromPlayerID;
    }

    public int getSkillID() {
        return skillID;
    }

    public List<NpcSkillEffect> getEffects() {
        return effects;
    }

    @Override
    public String toString() {
        return "NPCSkillEffectResponse{" +
                "battleID=" + battleID +
                ",roundCount=" + roundCount +
                ",fromPlayerID=" + fromPlayerID +
                ",skillID=" + skillID +
                ",effects=" + effects +
                '}';
    }
}
