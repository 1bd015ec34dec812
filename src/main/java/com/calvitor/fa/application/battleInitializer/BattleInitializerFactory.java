/*
 * Maps a battle type to a newly built initializer. Each call creates a fresh object, so bound
 * server responses are never shared between calls.
 */
package com.calvitor.fa.application.battleInitializer;

public class BattleInitializerFactory {
    public enum BattleType{
        SingleBattle,
        NetBattle,
        GuidBattle,
        WorldBossBattle,
    }

    /**
     * A type with no matching case returns null. A null type throws NullPointerException from the
     * enum switch.
     */
    public static IBattleInitializer getBattleInitilizer(BattleType type) {
        ABattleInitializer battleInitializer = null;
        switch (type) {
            case SingleBattle:
                battleInitializer = new SingleBattleInitializer();
                break;
            case NetBattle:
                battleInitializer = new NetBattleInitializer();
                break;
            case GuidBattle:
                battleInitializer = new GuideBattleInitializer();
                break;
            case WorldBossBattle:
                battleInitializer = new WorldBossBattleInitializer();
                break;
        }
        return battleInitializer;
    }
}
