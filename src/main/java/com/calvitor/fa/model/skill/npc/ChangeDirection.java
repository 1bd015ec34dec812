/*
 * NPC skill effect that turns one player, given by id, to an int direction; commit hands this
 * object to the battle model, which reads both values through the getters.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

public class ChangeDirection extends NpcSkillEffect {
    private long _playerId;
    private int _direction;

    public ChangeDirection(long playerID, int direction) {
        super(CHANGE_DIRECTION);
        _playerId = playerID;
        _direction = direction;
    }

    /**
     * Double dispatch: the effect itself picks which battle-model handler runs.
     */
    public void commit(BattleModel battleModel) {
        battleModel.applyChangeDirectionSkill(this);
    }

    public long getPlayerId() {
        return _playerId;
    }

    public int getDirection() {
        return _direction;
    }

    @Override
    public String toString() {
        return "ChangeDirection{" +
                "playerID=" + _playerId +
                "direction=" + _direction +
                '}';
    }
}
