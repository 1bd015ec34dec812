/*
 * Maps a battle type to a new controller of the matching subclass, returned as IBattleController.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;

public class BattleControllerFactory {

    /**
     * Creates a fresh controller on each call; nothing is cached.
     */
    public static IBattleController getController(BattleInitializerFactory.BattleType type) {
        // A type without a case leaves this null, so the caller receives null.
        BaseBattleController battleController = null;
        switch (type) {
            case NetBattle:
                battleController = new NetBattleController();
                break;
            case GuidBattle:
                battleController = new GuideBattleController();
                break;
            case SingleBattle:
                battleController = new SingleBattleController();
                break;
            case WorldBossBattle:
                battleController = new WorldBossBattleController();
                break;
            default:
                break;
        }
        return battleController;
    }
}
