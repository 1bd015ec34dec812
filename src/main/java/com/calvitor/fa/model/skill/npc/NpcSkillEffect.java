/*
 * Base for NPC skill effects: each subclass passes one of the type codes below to the constructor
 * and implements commit by handing itself to a matching battle-model method.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

public abstract class NpcSkillEffect {
    protected int type;
    /**
     * Starts false; only setApplied changes it in the shown code.
     */
    protected boolean isApplied;

    public static final int PLAYER_DAMAGE = 0;
    public static final int PLAYER_HEAL = 1;
    public static final int SET_EFFECT = 2;
    public static final int ADD_PLAYER = 3;
    public static final int TELEPORTATION = 4;
    public static final int CHANGE_DIRECTION = 5;


    public NpcSkillEffect(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isApplied() {
        return isApplied;
    }

    public void setApplied(boolean isApplied) {
        this.isApplied = isApplied;
    }

    public abstract void commit(BattleModel battleModel);
}
