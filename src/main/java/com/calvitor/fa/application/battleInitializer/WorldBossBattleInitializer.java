/*
 * Reuses the network battle setup unchanged and only tags it with the world boss battle type.
 */
package com.calvitor.fa.application.battleInitializer;

public class WorldBossBattleInitializer extends NetBattleInitializer {
    public WorldBossBattleInitializer() {
        super();
        type = BattleInitializerFactory.BattleType.WorldBossBattle;
    }
}
