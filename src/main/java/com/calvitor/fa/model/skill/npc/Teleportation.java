/*
 * NPC skill effect that moves one player, given by id, to float x and y coordinates; commit hands
 * this object to the battle model's teleport handler, which reads the values through the getters.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

public class Teleportation extends NpcSkillEffect {
    private long _playerId;
    private float _x;
    private float _y;

    public Teleportation(long playerID, float x, float y) {
        super(TELEPORTATION);
        _playerId = playerID;
        // Coordinates are stored exactly as given, with no range check.
        _x = x;
        _y = y;
    }

    public void commit(BattleModel battleModel) {
        battleModel.applyTeleportSkill(this);
    }

    public long getPlayerId() {
        return _playerId;
    }

    public float getX() {
        return _x;
    }

    public float getY() {
        return _y;
    }

    @Override
    public String toString() {
        return "Teleportation{" +
                "playerID=" + _playerId +
                "x=" + _x +
                ",y=" + _y +
                '}';
    }
}
