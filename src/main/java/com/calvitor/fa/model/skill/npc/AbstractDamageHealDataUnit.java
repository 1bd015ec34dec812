/*
 * Abstract pairing of one player id with an int amount.
 */
package com.calvitor.fa.model.skill.npc;

public abstract class  AbstractDamageHealDataUnit {
    public abstract long getPlayerId();
    public abstract int getValue();
}
