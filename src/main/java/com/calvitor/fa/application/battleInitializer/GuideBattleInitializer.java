/*
 * Sets up a fixed guide battle with one player. It prepares the battle scene for the guide type
 * and records that type and an indestructible-terrain landform mode in the shared battle info. It
 * then builds a single player from the current user's profile and initializes the battle
 * controller with map 11. Player positions are adjusted and the stage controller is initialized
 * last.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.scene.SceneEnum;

import java.util.ArrayList;
import java.util.List;

public class GuideBattleInitializer extends ABattleInitializer{
    public GuideBattleInitializer(){
        super();
        type =  BattleInitializerFactory.BattleType.GuidBattle;
    }
    @Override
    public void initGame() {
        // The cast throws ClassCastException if the scene manager returns anything other than a
        // BattleScene. The scene is prepared for this type before its controllers are read from
        // it.
        BattleScene scene = (BattleScene)HUB.sceneManager.getScene(SceneEnum.Battle);
        scene.initBattleScene(type);
        BaseBattleController battleController = scene.getBattleController();
        BasePlayStageController stageController = scene.getPlayStageController();
        LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
        battleInfo.setBattleType(type);
        battleInfo.setLandformMode(BattleModel.LandformMode.CANNOT_DESTORY_LAND_MODE);
        List<Player> players = initPlayers();
        int mapId = 11;
        long battleId = 1;
        long myUid = UserInfo.getInstance().getUserId();
        // The local user is also passed as the active uid, matching the only player that
        // initPlayers builds.
        long active = UserInfo.getInstance().getUserId();
        initBattleController(battleController,BattleModel.LandformMode.CANNOT_DESTORY_LAND_MODE,battleId,mapId,myUid,active,players);
        // Runs after initBattleController, so the adjustment happens once the map data has been
        // handed to the controller.
        adjustPlayerPosition(players);
        initStageController(stageController);
    }

    protected List<Player> initPlayers() {
        // Both item slots stay null; the array is passed to the player as it is.
        BattleItem[] battleItems = new BattleItem[2];
        List<Player> players = new ArrayList<>();
        Player player1 = new Player(UserInfo.getInstance().getUserId(), UserInfo.getInstance().getHp(), 0, 52, 90,
                UserInfo.getInstance().getAvatarId(), 0, 0, 0, 0, 0, 0, 100, UserInfo.getInstance().getDefence(), UserInfo.getInstance().getLuck(), new PlayerSkill(11,21,1,31), battleItems,
                UserInfo.getInstance().getLevel(),UserInfo.getInstance().getName(), UserInfo.getInstance().getGender(), 0.065f);
        // Fixed start: orientation 1 at x 300, y 300.
        player1.setOrientation(1);
        player1.setX(300);
        player1.setY(300);
        players.add(player1);
        return players;
    }
}
