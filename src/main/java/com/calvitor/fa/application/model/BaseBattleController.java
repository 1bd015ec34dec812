/*
 * Runs one client-side battle as a state machine over a ClientBattleModel. update turns elapsed
 * time into fixed 20 ms steps, and each step advances waiting countdowns, local input recording,
 * player physics and bullet flight. startTurn resets per-turn data and picks the first state. A
 * shot then moves through an optional POWER_MAX_WAITING, BULLET_ACT and BULLET_WAITING, driven by
 * PlayerUpdater callbacks. The local player's moves and skill uses are collected as StepInfo
 * records in myActions. Subclasses decide how shots are requested, where damage comes from and
 * what ends a wait or a round.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BattleModel.PlayerActionType;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.ClientBattleModel;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.PlayerUpdater;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;

import java.util.List;

/**
 * The class is its own bullet callback: updateBullet passes this instance to
 * PlayerUpdater.updateBullet, so onBulletExplode, onPlaneEnd, onComboShoot and onAllBulletExploded
 * run inside a simulation step.
 */
public abstract class BaseBattleController implements IBattleController, PlayerUpdater.BulletUpdateCallback {

    /**
     * In updateUnit only PLAYER_WAITING, BULLET_WAITING and POWER_MAX_WAITING count down; the
     * QUIT_WAITING countdown set by switchState is not consumed in this class.
     */
    public static enum BattleState {
        PLAYER_WAITING, PLAYER_ACT, PLAYER_WAITING_BULLET, POWER_MAX_WAITING, BULLET_ACT, BULLET_WAITING, QUIT_WAITING, GAME_OVER
    };

    public static final int DEFAULT_POWER = 20;

    /**
     * Times are milliseconds consumed 20 ms per step, so PLAYER_WAITING lasts 50 steps and
     * POWER_MAX_WAITING 200 steps.
     */
    private static final int PLAYER_WAITING_TIME = 1000;
    private static final int POWER_MAX_WAITING_TIME = 4000;

    private static final int BULLET_WAITING_TIME = 3000;
    private static final int FACE_WAITING_TIME = 1500;
    private final static int QUIT_WAITING_TIME = 3000;
    protected boolean _isLevelUp;
    /**
     * Counts down only inside BULLET_WAITING; faces are shown once, when it first drops below
     * zero.
     */
    protected int _showFaceCountdown;
    /**
     * Shared by every waiting state; switchState reloads it on entry, so each wait starts from its
     * full time.
     */
    protected int _waitingCountdown;
    /**
     * Milliseconds received but not yet consumed by a step; at most 20 after updateImpl unless
     * updateUnit stopped the loop early.
     */
    protected long _battleTime;
    protected long _battleId = -1;
    protected int _mapId = -1;
    protected long _myId = -1; // 本地玩家id
    protected long _activePlayerId = -1; // 当前回合行动玩家id
    /**
     * Null until the first switchState, normally from startTurn.
     */
    protected BattleState _state;
    protected ClientBattleModel _model;
    protected int _victoryGroup;
    protected long _roundCountdown; // 游戏回合最多剩余时间
    protected int _roundCount;
    /**
     * Set by any shot request, even one that is ignored, and cleared at each startTurn.
     */
    protected boolean _isShootRequestTriggered;
    /**
     * Local player's recorded steps for the current turn; replaced in initBattle and cleared in
     * startTurn.
     */
    protected MyStepInfoContainer myActions = new MyStepInfoContainer();
    protected PlayerEndInfo battleEndInfo;
    protected BasePlayStageController playStageController;
    /**
     * Holds the shot's player, power, angle and position from lanchBulletImpl until the delayed
     * launch in switchState, and is handed to PlayerUpdater.updateBullet during BULLET_ACT.
     */
    protected PlayerUpdater.ShootInfoContainer shootInfoContainer = new PlayerUpdater.ShootInfoContainer();
    protected int _battleEndConcludeState = 0;

    public void bindPlayStageController(BasePlayStageController controller) {
        playStageController = controller;
    }

    @Override
    public void init(long battleId, int mapId, long myId, long playerId,
                     List<Player> playerList, MapLoadUtil.MapData mapData, BattleModel.LandformMode landformMode) {
        // initBattle must come first because it creates the _model that initForClient fills.
        initBattle(battleId, mapId, myId, playerId);
        _model.initForClient(mapData.getMapWidth(), mapData.getMapHeight(), mapData.getLandform(),
                playerList, mapData.getBulletsModel(), mapData.getCratersModel(), ConfigManager.getInstance(), landformMode);
    }

    /**
     * Resets per-battle fields only; _state, countdowns and _roundCount keep their values until
     * startTurn.
     */
    protected void initBattle(long battleId, int mapId, long myId, long playerId) {
        _battleId = battleId;
        _mapId = mapId;
        _myId = myId;
        _activePlayerId = playerId;
        _model = new ClientBattleModel();
        myActions = new MyStepInfoContainer();
        _battleTime = 0;
        battleEndInfo = null;
        _isLevelUp = false;
    }

    protected void switchState(BattleState newState) {
        if (_state == newState) {
            return;
        }
        // Looked up on every real change, so playStageController must already be bound; it is used
        // only for POWER_MAX_WAITING and the delayed launch.
        HeroController currentPlayingHeroCtrl = playStageController.getActiveHero();
        BattleState oldState = _state;
        // Assigned before the entry actions, so anything they call already sees the new state.
        _state = newState;
        if (newState == BattleState.PLAYER_WAITING) {
            _waitingCountdown = PLAYER_WAITING_TIME;
        } else if (newState == BattleState.BULLET_WAITING) {
            _waitingCountdown = BULLET_WAITING_TIME;
            _showFaceCountdown = FACE_WAITING_TIME;
        } else if (newState == BattleState.POWER_MAX_WAITING) {
            _waitingCountdown = POWER_MAX_WAITING_TIME;
            currentPlayingHeroCtrl.getHeroSprite().hidePowerMaxEffect();
        } else if (newState == BattleState.QUIT_WAITING) {
            _waitingCountdown = QUIT_WAITING_TIME;
        } else if (newState == BattleState.BULLET_ACT) {
            // Only the path out of POWER_MAX_WAITING launches here, using the stored shot data;
            // the direct path in lanchBulletImpl launches before switching, so a shot is never
            // launched twice.
            if (oldState == BattleState.POWER_MAX_WAITING) {
                PlayerUpdater.ShootInfo shootInfo = shootInfoContainer.shootInfo;
                int[] parabolaIds = _model.launchBullet(shootInfo.playerId, shootInfo.playerOriginX, shootInfo.playerOriginY,
                        shootInfo.power, shootInfo.angle, getPlayerById(_activePlayerId).getWeaponId());
                currentPlayingHeroCtrl.getWeaponController().shoot(parabolaIds);
            }
        }
    }

    @Override
    public void requestLanchBullet(long playerId, float power, float angle) {
        // Leaving PLAYER_ACT for PLAYER_WAITING_BULLET makes isMyselfActive false, so a second
        // request in the same turn is ignored.
        _isShootRequestTriggered = true;
        if (isMyselfActive()) {
            switchState(BattleState.PLAYER_WAITING_BULLET);
            handleLanchBulletRequest(playerId, power, angle);
        }
    }

    public boolean isShootRequestTriggered() {
        return _isShootRequestTriggered;
    }

    public BattleModel getBattleModel() {
        return _model;
    }

    protected void lanchBulletImpl(long playerId, float originX, float originY, float power, float angle) {
        Player player = getPlayerById(playerId);
        // Stores the player's current position rather than originX and originY; the delayed power
        // max launch reads these stored values.
        shootInfoContainer.shootInfo.set(playerId, power, angle, player.getX(), player.getY());
        shootInfoContainer.resetBullets();
        // With power max, the launch waits: POWER_MAX_WAITING lasts 4000 ms, then switching to
        // BULLET_ACT fires from shootInfoContainer.
        if (isUsedPowerMax()) {
            HUB.soundManager.playSound(Sounds.snd_15);
            playStageController.getGameMenu().showMovement(player);
            switchState(BattleState.POWER_MAX_WAITING);
        } else {
            if (player.isOnPlane()) {
                HUB.soundManager.playSound(Sounds.snd_20);
                // State 3 is one that updateMyPlayerState records no step for.
                player.setState(3);
            }
            int[] parabolaIds = _model.launchBullet(playerId, originX, originY, power, angle, getPlayerWeaponById(playerId));
            playStageController.getActiveHero().getWeaponController().shoot(parabolaIds);
            switchState(BattleState.BULLET_ACT);
        }
    }


    @Override
    public void update(long deltaTime) {
        updateImpl(deltaTime);
    }

    protected void updateImpl(long deltaTime) {
        _battleTime += deltaTime;
        // advance the simulation in fixed 20 ms steps
        while (_battleTime - 20L > 0) {
            _battleTime -= 20L;
            boolean locked = updateUnit();
            // Breaking leaves the unused time in _battleTime for the next update; the base
            // updateBullet returns false, so only an override can stop the loop early.
            if (locked) {
                break;
            }
        }
        // The round timer uses the full deltaTime, not the 20 ms steps, and stops at GAME_OVER. On
        // reaching zero it ends the round only in PLAYER_ACT; otherwise it stays at 0, which keeps
        // isMyselfActive false.
        if (_roundCountdown > 0 && !isGameOver()) {
            _roundCountdown -= deltaTime;
            if (_roundCountdown <= 0) {
                _roundCountdown = 0;
                if (_state == BattleState.PLAYER_ACT) {
                    onRoundFinish();
                }
            }
        }
    }

    protected boolean updateUnit() {
        final long deltaTime = 20L;
        if (_state == BattleState.PLAYER_WAITING) {
            _waitingCountdown -= deltaTime;
            if (_waitingCountdown <= 0) {
                switchState(BattleState.PLAYER_ACT);
            }
        } else if (_state == BattleState.PLAYER_ACT) {
            updatePlayersState(deltaTime);
        }
        // Players are simulated on every step whatever the state, so movement and falling continue
        // during waits and bullet flight.
        _model.updatePlayers(deltaTime);
        boolean isAllBulletUpdated = false;
        if (_state == BattleState.BULLET_ACT) {
            isAllBulletUpdated = updateBullet(deltaTime);
        } else if (_state == BattleState.BULLET_WAITING) {
            _waitingCountdown -= deltaTime;
            // Example: from 1500, 75 steps bring it to 0, which still passes the check; the 76th
            // step makes it -20, and showFaces runs once.
            if (_showFaceCountdown >= 0) {
                _showFaceCountdown -= deltaTime;
                if (_showFaceCountdown < 0) {
                    playStageController.showFaces();
                }
            }
            // Called on every step while the countdown stays at or below zero and the state is
            // unchanged.
            if (_waitingCountdown <= 0) {
                onBulletWaitingEnd();
            }
        } else if (_state == BattleState.POWER_MAX_WAITING) {
            _waitingCountdown -= deltaTime;
            if (_waitingCountdown <= 0) {
                switchState(BattleState.BULLET_ACT);
            }
        }
        return isAllBulletUpdated;
    }

    /**
     * Returns false here; the value decides whether updateImpl stops its step loop.
     */
    protected boolean updateBullet(long deltaTime) {
        Player player = getPlayerById(_activePlayerId);
        PlayerUpdater.updateBullet(player, deltaTime, shootInfoContainer, _model, this);
        return false;
    }

    @Override
    public void onBulletExplode(Player player, BulletParabola bullet) {
        BulletDamageInfo bulletDamageInfo = calcOrPickOutDamageInfo(player, bullet);
        if (bulletDamageInfo != null) {
            // A position mismatch is reported but the damage is still applied; a missing record is
            // reported and the explosion is skipped.
            if (bullet.getCollisonX() != bulletDamageInfo.getBulletCollisionPosition().x || bullet.getCollisionY() != bulletDamageInfo.getBulletCollisionPosition().y) {
                RpcClient.getInstance().message.uploadClientException(null, "can't get bullet damage info: " + bullet.getId() + " damage: " + getTurnDamageInfo());
            }
        } else {
            RpcClient.getInstance().message.uploadClientException(null, "can't get bullet damage info: " + bullet.getId() + " damage: " + getTurnDamageInfo());
            return;
        }
        _model.applyBulletDamageInfo(player, bullet, bulletDamageInfo);
        playStageController.onBulletExplode(bulletDamageInfo);
    }

    @Override
    public void onPlaneEnd(Player player, BulletParabola bullet) {
        // The hero may be absent; the sprite is reset only when one is found.
        HeroController hero = playStageController.getHeroById(player.getId());
        if (hero != null) {
            hero.getHeroSprite().changeToDefault();
            hero.getHeroSprite().setRotation(0);
        }
    }

    @Override
    public void onAllBulletExploded(Player player) {
        // Uses the active player, not the argument, and applies the turn's total damage once,
        // after the last bullet, before the wait starts.
        Player activePlayer = getPlayerById(_activePlayerId);
        _model.applyTurnDamageInfo(activePlayer, getTurnDamageInfo());
        playStageController.getGameMenu().updateActionButtons();
        switchState(BattleState.BULLET_WAITING);
    }

    @Override
    public void onComboShoot(int[] parabolaIndexes) {
        playStageController.getActiveHero().getWeaponController().comboShoot(parabolaIndexes);
    }

    public boolean isHitEnemy() {
        return getTurnDamageInfo().isDamageEnemy();
    }

    protected void updatePlayersState(long deltaTime) {
        // Only the local player's input is recorded; other players' turns go to the subclass.
        if (_myId == _activePlayerId) {
            updateMyPlayerState(deltaTime);
        } else {
            updateOtherPlayerState(deltaTime);
        }
    }

    // 处理玩家按键事件
    protected void updateMyPlayerState(long deltaTime) {
        Player player = getPlayerById(_myId);
        // State 1 with orientation 1 or -1 records a move, and orientation 0 records nothing.
        // State 0 records PLAYER_LAY and state 2 records PLAYER_FALL. Any other state records
        // nothing.
        if (player.getState() == 1) {
            if (player.getMoveOrientation() == 1) {
                addActionData(PlayerActionType.PLAYER_MOVE_RIGHT, deltaTime);
            } else if (player.getMoveOrientation() == -1) {
                addActionData(PlayerActionType.PLAYER_MOVE_LEFT, deltaTime);
            }
        } else if (player.getState() == 0) {
            addActionData(PlayerActionType.PLAYER_LAY, deltaTime);
        } else if (player.getState() == 2) {
            // A dead falling player flushes the collected steps instead of adding a fall.
            if (player.isDead()) {
                onActionDataReadyToSend();
            } else {
                addActionData(PlayerActionType.PLAYER_FALL, deltaTime);
            }
        }
    }

    @Override
    public void startTurn(long playerId, int roundCount,
                          List<PlayerStatus> playerStatus, int critical, int wind,
                          long countDownTimeMillis) {
        _activePlayerId = playerId;
        _roundCount = roundCount;
        _roundCountdown = countDownTimeMillis;
        _model.setWind(wind);
        _model.setCritical(critical);
        _model.resetSkill();
        // Damage, steps, bullets and the shot flag are cleared before the state switch, so the new
        // turn starts from empty data.
        resetDamageInfo();
        myActions.clear();
        _model.invalidateAllBullet();
        _isShootRequestTriggered = false;
        // The local player acts at once; for anyone else PLAYER_WAITING holds 1000 ms before
        // PLAYER_ACT.
        if (_activePlayerId == _myId) {
            switchState(BattleState.PLAYER_ACT);
        } else {
            switchState(BattleState.PLAYER_WAITING);
        }
        playStageController.startTurn();
    }

    protected void addActionData(PlayerActionType newType, long deltaTime) {
        // same action as the last step: extend it; long moves are flushed and restarted
        StepInfo lastStep = myActions.getLastStep();
        if (lastStep != null && lastStep.type == newType) {
            lastStep.duration += deltaTime;
            if (newType == PlayerActionType.PLAYER_MOVE_LEFT || newType == PlayerActionType.PLAYER_MOVE_RIGHT) {
                // Example with 20 ms steps: a move step reaches 1000 after 50 steps. The 51st
                // makes it 1020, which flushes the steps and starts a new 20 ms step; the flushed
                // step keeps 1020.
                if (lastStep.duration > 1000) {
                    onActionDataReadyToSend();
                    // Duration is cast to int, as in the else branch.
                    StepInfo stepInfo = new StepInfo(newType, (int) deltaTime);
                    myActions.addStep(stepInfo);
                }
            }
        } else {
            // landing after new steps sends the collected steps; moves are preceded by a turn step
            if (myActions.getNewStepCount() > 0 && newType == PlayerActionType.PLAYER_LAY) {
                onActionDataReadyToSend();
            }
            StepInfo stepInfo = new StepInfo(newType, (int) deltaTime);
            if (stepInfo.type == PlayerActionType.PLAYER_MOVE_LEFT) {
                myActions.addStep(new StepInfo(PlayerActionType.PLAYER_TURN_LEFT, 0));
            } else if (stepInfo.type == PlayerActionType.PLAYER_MOVE_RIGHT) {
                myActions.addStep(new StepInfo(PlayerActionType.PLAYER_TURN_RIGHT, 0));
            }
            myActions.addStep(stepInfo);
        }
    }

    /**
     * Does nothing here; addActionData and updateMyPlayerState call it when a batch of steps is
     * ready.
     */
    protected void onActionDataReadyToSend() {
    }

    public void setGameOverInfo(PlayerEndInfo playerEndInfo) {
        // Stored first because gainReward reads battleEndInfo.
        battleEndInfo = playerEndInfo;

        gainReward();
        // GAME_OVER also freezes the round countdown in updateImpl.
        switchState(BattleState.GAME_OVER);
    }

    /**
     * Valid only after setGameOverInfo; initBattle leaves battleEndInfo null. The same holds for
     * getExpRate.
     */
    public List<BattleReward> getReward() {
        return battleEndInfo.getRewards();
    }

    private void gainReward() {
        List<BattleReward> rewards = battleEndInfo.getRewards();
        for (int i = 0; i < rewards.size(); i++) {
            BattleReward battleReward = rewards.get(i);
            // Null entries and types 0 and 10 add nothing to the package.
            if (battleReward == null || battleReward.getType() == 0 || battleReward.getType() == 10) {
                continue;
            }
            PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();

            // Type 1 adds equipment, type 2 adds a weapon through addEquipment, and type 3 adds an
            // item with its count; other types are ignored.
            if (battleReward.getType() == 1) {
                packageManager.addEquipment(ConfigManager.getInstance().getEquipmentById(battleReward.getID(), 1, 0,
                        battleReward.getUgID(), ConfigManager.getInstance().getEquipmentDurability(battleReward.getID()),
                        1));
            } else if (battleReward.getType() == 2) {
                packageManager.addEquipment(ConfigManager.getInstance().getWeaponById(battleReward.getID(), 1, 0,
                        battleReward.getUgID(), ConfigManager.getInstance().getWeaponDurability(battleReward.getID()), 1));
            } else if (battleReward.getType() == 3) {
                packageManager.addItem(ConfigManager.getInstance().getBattleItemById(battleReward.getID(), 0,
                        battleReward.getUgID(), battleReward.getCount()));
            }
        }
    }

    public void setLevelUpFlag() {
        _isLevelUp = true;
    }

    public void checkLevelup() {
        _isLevelUp = UserInfo.getInstance().checkLevelup();
    }

    public Player getPlayerById(long playerId) {
        return _model.getPlayerById(playerId);
    }

    public int getMyPower() {
        return getPlayerById(_myId).getPower();
    }

    public int getPlayerWeaponById(long playerId) {
        return getPlayerById(playerId).getWeaponId();
    }

    public float getTangentAngle(int y) {
        return _model.getTangentAngle(y);
    }

    public long getActivePlayerId() {
        return _activePlayerId;
    }

    public List<Player> getPlayerList() {
        return _model.getPlayerList();
    }

    public int getMapWidth() {
        return _model.getWidth();
    }

    public int getMapHeight() {
        return _model.getHeight();
    }

    public long getMyId() {
        return _myId;
    }

    public int getMapId() {
        return _mapId;
    }

    public long getBattleId() {
        return _battleId;
    }

    public int getRoundCount() {
        return _roundCount;
    }

    public BattleState getState() {
        return _state;
    }

    public boolean isGameOver() {
        return _state == BattleState.GAME_OVER;
    }

    public long getRoundCountdown() {
        return _roundCountdown;
    }

    public int getWind() {
        return _model.getWind();
    }

    public PlayerEndInfo getBattleEndInfo() {
        return battleEndInfo;
    }

    /**
     * All three must hold: the local player's turn, time left, and the PLAYER_ACT state.
     */
    public boolean isMyselfActive() {
        return _activePlayerId == _myId && _roundCountdown > 0 && _state == BattleState.PLAYER_ACT;
    }

    /**
     * On top of isMyselfActive, the player must not be on the plane, so moves, items and skills
     * are refused while on it.
     */
    protected boolean canUseSpecialEffect() {
        Player player = getPlayerById(_activePlayerId);
        return isMyselfActive() && !player.isOnPlane();
    }

    /**
     * canUseSpecialEffect requires the active player to be the local one, so both lookups return
     * the same player whenever this can be true.
     */
    public boolean canUseCombo() {
        Player player = getPlayerById(_activePlayerId);
        return !player.isCombo()
                && !player.isPowerMax()
                && getPlayerById(_myId).canUseCombo()
                && canUseSpecialEffect();
    }

    /**
     * Each use method marks the skill on the player and records a zero-duration step, so it never
     * extends a running move step.
     */
    public boolean useCombo() {
        if (canUseCombo()) {
            Player player = getPlayerById(_myId);
            player.setCombo();
            addActionData(PlayerActionType.PLAYER_COMBO, 0);
            return true;
        }
        return false;
    }

    public boolean canUseSeprate() {
        Player player = getPlayerById(_activePlayerId);
        return !player.isSeprate()
                && !player.isPowerMax()
                && getPlayerById(_myId).canUseSeprate()
                && canUseSpecialEffect();
    }

    public boolean useSeprate() {
        if (canUseSeprate()) {
            Player player = getPlayerById(_myId);
            player.setSeprate();
            addActionData(PlayerActionType.PLAYER_SEPARATE, 0);
            return true;
        }
        return false;
    }

    public boolean canUsePowerUp() {
        Player player = getPlayerById(_activePlayerId);
        return !player.isPowerUp()
                && !player.isPowerMax()
                && getPlayerById(_myId).canUsePowerUp()
                && canUseSpecialEffect();
    }

    public boolean usePowerUp() {
        if (canUsePowerUp()) {
            Player player = getPlayerById(_myId);
            player.setPowerUp();
            addActionData(PlayerActionType.PLAYER_POWER_UP, 0);
            return true;
        }
        return false;
    }

    /**
     * Power max needs no other skill used this turn, and the other skills need power max unused,
     * so power max never combines with another skill.
     */
    public boolean canUsePowerMax() {
        return !isUsedSkill()
                && getPlayerById(_myId).canUsePowerMax()
                && canUseSpecialEffect();
    }

    public boolean usePowerMax() {
        if (canUsePowerMax()) {
            Player player = getPlayerById(_myId);
            player.setPowerMax();
            addActionData(PlayerActionType.PLAYER_POWER_MAX, 0);
            return true;
        }
        return false;
    }

    public void setPlayerOrient(int orientation) {
        Player player = getPlayerById(_myId);
        player.setOrientation(orientation);
    }

    public boolean usePlane() {
        if (canUseSpecialEffect()) {
            Player player = getPlayerById(_activePlayerId);
            player.usePlane();
            addActionData(PlayerActionType.PLAYER_PLANE, 0);
            return true;
        }
        return false;
    }

    public boolean useItem(int itemIndex) {
        if (canUseSpecialEffect()) {
            _model.useItem(_myId, itemIndex);
            // The action type is offset from PLAYER_ITEM_ONE by the index; index 2 gives the type
            // whose value is PLAYER_ITEM_ONE's value plus 2.
            addActionData(PlayerActionType.getPlayerActionTypeByValue(PlayerActionType.PLAYER_ITEM_ONE.getValue() + itemIndex), 0);
            return true;
        }
        return false;
    }

    public boolean isUsePlane() {
        Player player = getPlayerById(_activePlayerId);
        return player.isOnPlane();
    }

    /**
     * Only the model is changed here; the step is recorded later by updateMyPlayerState from the
     * player's resulting state.
     */
    public void moveMyPlayer(int orientation) {
        if (canUseSpecialEffect()) {
            _model.playerMove(_myId, orientation);
        }
    }

    public void stopMyPlayer() {
        if (canUseSpecialEffect()) {
            _model.playerStop(_myId);
        }
    }

    private void resetDamageInfo() {
        _model.getEachTurnDamageInfo().clear();
    }

    public TurnDamageInfo getTurnDamageInfo() {
        return _model.getEachTurnDamageInfo();
    }

    public int getBulletParabolaSize() {
        return _model.getBulletParabolaSize();
    }

    public boolean isBulletParabolaValid(int index) {
        return _model.isBulletParabolaValidate(index);
    }

    public boolean isMyselfLay() {
        return getPlayerById(_myId).getState() == 0;
    }

    public int getVictoryGroupId() {
        return _victoryGroup;
    }

    public int getMyGroupId() {
        return getPlayerById(_myId).getGroup();
    }

    public boolean isLevelUp() {
        return _isLevelUp;
    }

    public boolean isUsedCombo() {
        Player player = getPlayerById(_activePlayerId);
        return player.isCombo();
    }

    public boolean isUsedSeprate() {
        Player player = getPlayerById(_activePlayerId);
        return player.isSeprate();
    }

    public boolean isUsedPowerUp() {
        Player player = getPlayerById(_activePlayerId);
        return player.isPowerUp();
    }

    public boolean isUsedPowerMax() {
        Player player = getPlayerById(_activePlayerId);
        return player.isPowerMax();
    }

    public boolean isUsedSkill() {
        Player player = getPlayerById(_activePlayerId);
        return player.isCombo() || player.isSeprate()
                || player.isPowerUp() || player.isPowerMax();
    }

    public BattleModel.LandformMode getLandformMode() {
        return _model.getLandformMode();
    }

    public int getBattleEndConcludeState() {
        return _battleEndConcludeState;
    }

    public int getExpRate() {
        return battleEndInfo.getExpRate();
    }

    public int getLandformUpsidePointYByX(float x) {
        // Scans from the highest row down and returns the first y whose bit, at row transY(y,
        // height) and column x truncated to int, is set.
        for (int y = _model.getLandform().getHeight() - 1; y >= 0; y--) {
            if (_model.getLandform().getTransparentSet().get(Landform.transY(y, _model.getLandform().getHeight()), (int) x)) {
                return y;
            }
        }
        // Also 0 when nothing is found, so that result cannot be told apart from a hit at row 0.
        return 0;
    }

    /**
     * May return null; onBulletExplode then reports it and skips the explosion.
     */
    abstract protected BulletDamageInfo calcOrPickOutDamageInfo(Player player, BulletParabola bullet);

    abstract protected void handleLanchBulletRequest(long playerId, float power, float angle);

    /**
     * Called on every step once the bullet wait has run out, until the state changes.
     */
    abstract protected void onBulletWaitingEnd();

    /**
     * Called when the round timer reaches zero during PLAYER_ACT.
     */
    abstract protected void onRoundFinish();

    abstract protected void updateOtherPlayerState(long deltaTime);

    public void resetLevelUpFlag() {
        _isLevelUp = false;
    }

}
