/*
 * Sets up networked battles from server responses. A GameLoadingResponse must be bound before
 * initGame, which copies its mode, map and battle ids into the shared battle info, initializes the
 * controllers with its players, then drops the response. A ResumeBattleResponse must be bound
 * before either resume method. resumeGame reloads the battle controller between the stage's
 * resume-begin and resumed callbacks. resumeOldGame instead rebuilds the battle and room info and
 * re-initializes the stage into battle state before signalling resumed.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.response.ResumeBattleResponse;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.map.stage.controller.NetPlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.NetBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.scene.SceneEnum;

import java.util.List;

public class NetBattleInitializer extends ABattleInitializer {
    /**
     * Consumed once by initGame and cleared there. A second initGame without rebinding throws
     * NullPointerException.
     */
    private GameLoadingResponse loadingResponse;
    /**
     * Not cleared by either resume method, so the same response can be used again.
     */
    private ResumeBattleResponse resumeResponse;

    public NetBattleInitializer() {
        super();
        type = BattleInitializerFactory.BattleType.NetBattle;
    }

    @Override
    public void initGame() {
        BattleScene scene = (BattleScene)HUB.sceneManager.getScene(SceneEnum.Battle);
        scene.initBattleScene(type);
        BaseBattleController battleController = scene.getBattleController();
        BasePlayStageController stageController = scene.getPlayStageController();
        LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
        battleInfo.setBattleType(type);
        battleInfo.setBattleMode(loadingResponse.getBattleMode());
        battleInfo.setLandformMode(loadingResponse.getLandformMode());
        battleInfo.setBattleId(loadingResponse.getBattleID());
        battleInfo.setMapId(loadingResponse.getMapID());
        long myUid = UserInfo.getInstance().getUserId();
        // The local uid doubles as the active uid. Players come straight from the response, and
        // adjustPlayerPosition is not called on this path.
        initBattleController(battleController,loadingResponse.getLandformMode(), loadingResponse.getBattleID(),loadingResponse.getMapID(),myUid,myUid,loadingResponse.getPlayers());
        initStageController(stageController);
        // Released after use, so a later initGame needs a new bindGameLoadingResponse call.
        loadingResponse = null;
    }

    /**
     * Needs the controllers to be NetBattleController and NetPlayStageController, or the casts
     * throw ClassCastException. The shared battle info is left untouched, so it keeps the values
     * from the earlier setup.
     */
    public void resumeGame(BaseBattleController battleController, BasePlayStageController stageController) {
        long battleId = resumeResponse.getBattleID();
        int mapId = resumeResponse.getMapID();
        long myUid = UserInfo.getInstance().getUserId();
        long activeUid = resumeResponse.getActiveUid();
        List<Player> playerList = resumeResponse.getPlayers();
        List<CraterInfo> craterInfoList = resumeResponse.getCraterPositions();
        RoundSnapshot roundSnapshot = resumeResponse.getRoundSnapshot();
        long roundPeriod = resumeResponse.getRoundPeriod();
        int roundCount = resumeResponse.getRoundCount();
        ((NetPlayStageController)stageController).onBattleResumeBegin();
        // The crater list is passed along with the players, so the loaded map takes it into
        // account.
        MapLoadUtil.MapData mapData = MapLoadUtil.loadMap(mapId, playerList, craterInfoList);
        ((NetBattleController) battleController).reload(battleId, mapId, myUid, activeUid,playerList,craterInfoList, roundSnapshot, roundPeriod, roundCount, mapData, resumeResponse.getLandformMode());
        ((NetPlayStageController)stageController).onBattleResumed();
    }

    /**
     * Rebuilds battle and room info from the response and forces the entry type to playNow. It
     * then reloads the controller, runs init and startToBattleState on the stage, and calls
     * onBattleResumed. Unlike resumeGame, it never calls onBattleResumeBegin.
     */
    public void resumeOldGame(BaseBattleController battleController, BasePlayStageController stageController) {
        long battleId = resumeResponse.getBattleID();
        int mapId = resumeResponse.getMapID();
        long myUid = UserInfo.getInstance().getUserId();
        long activeUid = resumeResponse.getActiveUid();
        List<Player> playerList = resumeResponse.getPlayers();
        List<CraterInfo> craterInfoList = resumeResponse.getCraterPositions();

        RoundSnapshot roundSnapshot = resumeResponse.getRoundSnapshot();
        long roundPeriod = resumeResponse.getRoundPeriod();
        int roundCount = resumeResponse.getRoundCount();
        LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
        battleInfo.setBattleType(type);
        battleInfo.setEntryType(Constants.EntryType.playNow);
        battleInfo.setLandformMode(resumeResponse.getLandformMode());
        // The battle mode is filled from the response's battle type field.
        battleInfo.setBattleMode(resumeResponse.getBattleType());
        battleInfo.setBattleId(resumeResponse.getBattleID());
        battleInfo.setMapId(resumeResponse.getMapID());

        LoadBattleUtil.RoomInfo roomInfo = LoadBattleUtil.getInstance().getRoomInfo();
        roomInfo.setRoomId(resumeResponse.getRoomID());
        roomInfo.setRoomType(resumeResponse.getRoomType());
        // The stage id is filled from the map id.
        roomInfo.setStageId(resumeResponse.getMapID());

        MapLoadUtil.MapData mapData = MapLoadUtil.loadMap(mapId, playerList, craterInfoList);
        ((NetBattleController) battleController).reload(battleId, mapId, myUid, activeUid,playerList,craterInfoList, roundSnapshot, roundPeriod, roundCount, mapData, resumeResponse.getLandformMode());
        // Runs after reload, so the stage is set up only once the controller holds the restored
        // state.
        stageController.init();
        stageController.startToBattleState();
        ((NetPlayStageController)stageController).onBattleResumed();
    }

    /**
     * Must be called before initGame, which reads this response and then clears it.
     */
    public void bindGameLoadingResponse(GameLoadingResponse response) {
        loadingResponse = response;
    }

    public void bindResumeBattleResponse(ResumeBattleResponse response) {
        this.resumeResponse = response;
    }
}
