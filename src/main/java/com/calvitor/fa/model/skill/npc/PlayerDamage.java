/*
 * NPC skill effect wrapping an array of per-player damage entries; commit passes this object to
 * the battle model's damage handler, which reads the entries through the getter.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

import java.util.Arrays;

public class PlayerDamage extends NpcSkillEffect {
    /**
     * The caller's array, not copied.
     */
    private DamageDataUnit[] _playerDamages;

    public PlayerDamage(DamageDataUnit[] playerDamages) {
        super(PLAYER_DAMAGE);
        _playerDamages = playerDamages;
    }

    public void commit(BattleModel battleModel) {
        battleModel.applyPlayerDamageSkill(this);
    }

    public DamageDataUnit[] getPlayerDamages() {
        return _playerDamages;
    }

    @Override
    public String toString() {
        return "PlayerDamage{" +
                "playerDamages=" + Arrays.toString(_playerDamages) +
                '}';
    }
}
