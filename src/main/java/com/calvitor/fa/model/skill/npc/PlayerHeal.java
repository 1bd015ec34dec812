/*
 * NPC skill effect wrapping an array of per-player heal entries; commit passes this object to the
 * battle model's heal handler, which reads the entries through the getter.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

import java.util.Arrays;

public class PlayerHeal extends NpcSkillEffect {
    /**
     * The caller's array, not copied.
     */
    private HealDataUnit[] _playerHeals;

    public PlayerHeal(HealDataUnit[] playerHeals) {
        super(PLAYER_HEAL);
        _playerHeals = playerHeals;
    }

    public void commit(BattleModel battleModel) {
        battleModel.applyPlayerHealSkill(this);
    }

    public HealDataUnit[] getPlayerHeals() {
        return _playerHeals;
    }

    @Override
    public String toString() {
        return "PlayerHeal{" +
                "playerHeals=" + Arrays.toString(_playerHeals) +
                '}';
    }
}
