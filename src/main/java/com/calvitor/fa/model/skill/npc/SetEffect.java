/*
 * NPC skill effect wrapping an array of set-effect entries; commit passes this object to the
 * battle model's set-effect handler, which reads the entries through the getter.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

import java.util.Arrays;

public class SetEffect extends NpcSkillEffect {
    /**
     * The caller's array, not copied.
     */
    private SetEffectDataUnit[] _setEffects;

    public SetEffect(SetEffectDataUnit[] setEffects) {
        super(SET_EFFECT);
        _setEffects = setEffects;
    }

    public void commit(BattleModel battleModel) {
        battleModel.applySetEffectSkill(this);
    }

    public SetEffectDataUnit[] getSetEffects() {
        return _setEffects;
    }

    @Override
    public String toString() {
        return "SetEffect{" +
                "setEffects=" + Arrays.toString(_setEffects) +
                '}';
    }

}
