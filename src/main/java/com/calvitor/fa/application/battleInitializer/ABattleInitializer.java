/*
 * Shared setup steps for battle initializers. Each subclass sets the battle type, then calls these
 * helpers in turn: load map data and hand it to the battle controller, adjust player start
 * positions, and initialize the stage controller.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;

import java.util.List;

public abstract class ABattleInitializer implements IBattleInitializer {
    /**
     * Assigned in each subclass constructor and null until then. Subclasses read it when preparing
     * the scene and the shared battle info.
     */
    protected BattleInitializerFactory.BattleType type;

    protected void initBattleController(BaseBattleController battleController, BattleModel.LandformMode landformMode,
                                               long battleId, int mapId, long myUid, long activeUid,
                                               List<Player> players) {
        // The map is loaded with the player list before init, because the controller receives the
        // resulting map data.
        MapLoadUtil.MapData mapData = MapLoadUtil.loadMap(mapId, players);
        battleController.init(battleId, mapId, myUid, activeUid, players, mapData, landformMode);
    }

    protected void initStageController(BasePlayStageController stageController) {
        stageController.init();
    }

    /**
     * Calls adjustInitPosition on each player in list order. An empty list does nothing.
     */
    protected void adjustPlayerPosition(List<Player> players) {
        for (int i = 0; i < players.size(); ++i) {
            Player player = players.get(i);
            player.adjustInitPosition();
        }
    }
}
