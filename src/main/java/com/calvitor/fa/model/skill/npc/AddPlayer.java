/*
 * NPC skill effect that carries the players to add; committing passes this object to the battle
 * model, which reads them back through the getter.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;

import java.util.Arrays;

public class AddPlayer extends NpcSkillEffect {
    /**
     * The caller's array itself, not a copy, so later edits on either side show through.
     */
    private Player[] _player;

    public AddPlayer(Player[] player) {
        super(ADD_PLAYER);
        _player = player;
    }

    public void commit(BattleModel battleModel) {
        battleModel.applyAddPlayerSkill(this);
    }

    public Player[] getPlayers() {
        return _player;
    }

    @Override
    public String toString() {
        return "AddPlayer{" +
                "players=" + Arrays.toString(_player) +
                '}';
    }
}
