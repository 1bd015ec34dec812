/*
 * Runs a scripted tutorial battle on top of the NPC battle flow, driven by the step counter
 * _guideStep. Round 1 spawns a first boar (id 1), and the player may walk until x passes 510.
 * After that they shoot until it dies, then a second boar (id 2) is spawned locally. Step 3 is
 * entered only through setGuideStep, which also arms a camera countdown read in updateImpl;
 * usePlane then moves to step 4, and the round end after it moves to step 5. Each round end starts
 * the next turn locally through startTurn. Power hints compare the last shot's power with
 * getHitPower, which is computed from player and target positions at a fixed 30° angle.
 */
package com.calvitor.fa.application.model;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.map.sprite.controller.GuideChargeBarController;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBossController;
import com.calvitor.fa.application.map.stage.controller.GuidePlayStageController;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.util.CalcUtil;

import java.util.List;
import java.util.Random;

/**
 * Leaves updateOtherPlayerState empty, so NPC skill effects queued by the parent class are never
 * played by this controller's update loop.
 */
public class GuideBattleController extends NPCBattleController {
  /**
   * 当前引导步骤
   * 1 - 战局开始，小野猪出现，移动到指定位置
   * 2 - 向第一只小野猪发射
   * 3 - 等待摄像机拉回我方，提示使用遥控飞机
   * 4 - 已使用遥控飞机
   * 5 - 向第二只小野猪发射
   */
  private int _guideStep;

  private Random _r = new Random();

  /**
   * Guards the end-of-guide actions in onRoundFinish so the finish menu, server notice and face
   * are shown at most once, even if more rounds end after the second boar dies.
   */
  private boolean _guideFinish = false;



  @Override
  public void moveMyPlayer(int direction) {
    // 仅在第一步或者，游戏菜单的step还是1，才可以操控人移动
    if (_guideStep == 1 || getGameMenu().getGuideStep() == 1) {
      super.moveMyPlayer(direction);
    }
  }

  @Override
  protected void updateOtherPlayerState(long dt) {
  }

  @Override
  protected void updateMyPlayerState(long dt) {
    // 只有在第一步，到达指定位置，才让其停下
    if (_guideStep == 1 && getPlayerById(_myId).getX() > 510){
      stopMyPlayer();
      // 到达位置后，开始有step 2步骤
      getGameMenu().showGuideStepTwo();
      playStageController.getPlayStage().getHeroLayer().hideGuideArrow();
      HeroController hc = playStageController.getHeroById(_myId);
      // The cast expects the tutorial hero's charge bar controller to be a
      // GuideChargeBarController; any other type throws ClassCastException.
      GuideChargeBarController cbController = (GuideChargeBarController) hc.getChargeBarController();
      cbController.show();
      cbController.showHand();

      _guideStep = 2;
      HUB.soundManager.playSound(Sounds.snd_1);
    }
  }

  @Override
  public void requestLanchBullet(long playerId, float power, float angle) {
    // Set before the state check, so even a request that is ignored below marks a shot as
    // triggered.
    _isShootRequestTriggered = true;

    // 当玩家还没有launch bullet的时候
    if ((this._state == BattleState.PLAYER_ACT || this._state == BattleState.PLAYER_WAITING)
            && this._activePlayerId == this._myId) {
      this.handleLanchBulletRequest(playerId, power, angle);
    }
  }

  @Override
  protected void handleLanchBulletRequest(long playerId, float power, float angle) {
    // The requested angle is ignored: the shot always uses 30°, the same angle getHitPower
    // assumes, so the power hints match the real trajectory.
    _model.playerStop(_myId);

    Player myPlayer = getPlayerById(playerId);
    myPlayer.setOrientation(1);
    playStageController.getActiveHero().setDirection(1);

    // In step 4 power is capped at 60, so a request of 75 fires at 60, and the capped value is
    // what _lastPow records.
    if((_guideStep==4)&&power>60)	//不够力
    	power = 60;
    lanchBulletImpl(playerId, myPlayer.getX(), myPlayer.getY(), power, 30f);

    getGameMenu().setNeedBlink(false);
    // Read by showPowerHint after the next missed shot.
    _lastPow = power;
  }

  @Override
  protected void onBulletWaitingEnd() {
    // The round ends as soon as the bullet wait ends, and onRoundFinish then builds the next turn
    // locally.
    this.onRoundFinish();
  }

  @Override
  public void updateImpl(long dt) {
    _roundCountdown += dt;

    // Step-three countdown: dt accumulates until it passes 2000 ms. The camera then moves once to
    // the player's position raised by their height, and the flag turns off.
    if (_countStepThree) {    // 此时等待摄像机拉回我方，所以仔细数着呢
      _timeCount += dt;
      if (_timeCount > 2000) {
        Player myPlayer = getPlayerById(UserInfo.getInstance().getUserId());
        playStageController.getViewController().moveCameraTo(myPlayer.getX(), myPlayer.getY() + myPlayer.getHeight());
        _countStepThree = false;
      }
    }

    super.updateImpl(dt);
  }

  @Override
  protected void switchState(BattleState newState) {
    super.switchState(newState);
    // The waiting countdown is reset on every state switch: 2500 ms in steps 2 and 5, 500 ms in
    // step 4 and 0 otherwise.
    if (_guideStep == 2)
      _waitingCountdown = 2500;
    else if (_guideStep == 4)
      _waitingCountdown = 500;
    else if (_guideStep == 5)
      _waitingCountdown = 2500;
    else
      _waitingCountdown = 0;
  }

  /**
   * 根据当前引导步骤处理回合结束，在本地构造新的回合与小野猪。
   */
  @Override
  protected void onRoundFinish() {
    Player myPlayer = getPlayerById(_myId);
    // Clears the stored power before the next turn's charge starts.
    myPlayer.setPower(0);

    GuideGameMenu gameMenu = (GuideGameMenu) WindowFactory.getWindow("GuideGameMenu");
    GuideChargeBarController cbController
            = (GuideChargeBarController) playStageController.getHeroById(_myId).getChargeBarController();

    // Step 2: if boar 1 died, it is removed from stage and model and boar 2 is spawned at x 1390.
    // Otherwise the player shoots again with a hint. _guideStep stays 2 here.
    if (_guideStep == 2) {  // 我方发射后，等待小野猪死亡情况
      if (_model.getPlayerById(1).isDead()) {
    	  
        ((GuidePlayStageController)playStageController).removeHero(_model.getPlayerById(1));
        
        _model.removePlayer(1l);
        
        // 第一步死亡完毕后，隐藏提示
        gameMenu.hideGuideText();

        // Same stats as the first boar in startTurn; only the id (2) and the x position differ.
        Player guideMonster = new Player(2, 10, 1, 52, 90, 6, 1, 5, 4, 3, 1, 2,
                0, 0, 0, new PlayerSkill(16, 27, 5, 35), new BattleItem[2],
                1, HUB.activity.getResources().getString(R.string.little_boar), 1, 0.0f);
        guideMonster.setPlayerType(2102);
        guideMonster.setOrientation(-1);
        guideMonster.setX(1390);
        guideMonster.setY(300);        
        // The landform must be set before adjustInitPosition, which places the boar relative to
        // it.
        guideMonster.setLandform(_model.getLandform());
        guideMonster.adjustInitPosition();
        
        // Committing AddPlayer adds the boar to the model; each returned player is then added to
        // the stage with an animation.
        AddPlayer addPlayer = new AddPlayer(new Player[]{guideMonster});
        addPlayer.commit(_model);
        Player[] summons = addPlayer.getPlayers();
        for (int i = 0; i < summons.length; ++i) {
          BoarBossController.addHeroWithAnimation(playStageController, summons[i]);
        }

        // The round number is always above 1 here, so the startTurn override does not spawn boar 1
        // again.
        startTurn(UserInfo.getInstance().getUserId(), getRoundCount() + 1, null, 0, 0, 1500000);

        ((GuidePlayStageController)playStageController).initCameraRound();
        cbController.hidePowerIndicator();

        return;
      } else {
        //未死亡，继续
        shootAgain(gameMenu);
      }
    } else if (_guideStep == 4) {      // 使用遥控飞机后，等待小野猪死亡
      // Step 4 ends after one round whatever the result. The step is set to 5 before
      // showPowerIndicator, so getHitPower already aims at boar 2's real position.
      _model.resetSkill();
      cbController.show();
      startTurn(UserInfo.getInstance().getUserId(), getRoundCount() + 1, null, 0, 0, 1500000);
      getGameMenu().showGuideStepSix();
      _guideStep = 5;
      cbController.showPowerIndicator(getHitPower());
    } else if (_guideStep == 5) {       // 等待第二只小野猪死亡
      if (_model.getPlayerById(2).isDead()) {
        // 第二只小野猪死亡，引导结束
        if (!_guideFinish) {
            getGameMenu().GuideFinish();
            // Tells the server the guide was completed, for this user id.
            RpcClient.getInstance().guide.getGuideNotice(UserInfo.getInstance().getUserId());
            playStageController.getActiveHero().showFace("risus.xml");
            _guideFinish = true;
        }
      } else {
        //未死亡，继续
        shootAgain(gameMenu);
      }
    }
  }

  public void shootAgain(GuideGameMenu gameMenu) {
    UserInfo user = UserInfo.getInstance();
    // Every retry opens a new local turn for the user with the same long round period used
    // elsewhere in this class.
    startTurn(user.getUserId(), getRoundCount() + 1, null, 0, 0, 1500000);
    // 继续提示发射炮弹
    gameMenu.hintShootButton();
    showPowerHint();
  }

  private float _lastPow;

  /**
   * 根据上一轮和这一轮的力度进行提示。
   */
  private void showPowerHint() {
    // For example, a last power of 70 against an ideal of 55 shows the "too high" hint; a last
    // power equal to or below the ideal shows the "too low" hint.
    if (_lastPow > getHitPower()) {
      getGameMenu().showPowerHighHint();
    } else {
      getGameMenu().showPowerLowHint();
    }
  }

  private GuideGameMenu getGameMenu() {
    // The cast assumes the stage's menu is a GuideGameMenu.
    return (GuideGameMenu) playStageController.getGameMenu();
  }

  public void setGuideStep(int guideStep) {
    _guideStep = guideStep;
    // Entering step 3 resets _timeCount and arms the camera countdown that updateImpl runs.
    if (guideStep == 3) {
      _timeCount = 0;
      _countStepThree = true;
    }
  }

  public int getGuideStep() {
    return _guideStep;
  }

  public GuideBattleController() {
    super();
  }

  @Override
  public void startTurn(long activePlayerId, int roundCount,
                        List<PlayerStatus> playerStatus, int isCritical,int wind,long roundPeriod) {
    super.startTurn(activePlayerId, roundCount, playerStatus, isCritical,wind,roundPeriod);

    // Only round 1 spawns boar 1 at x 800, after the base turn setup. The charge bar is rotated
    // -90° and hidden until step 2 shows it.
    if (roundCount == 1) {
      // 第一轮有小野猪出现
      Player guideMonster = new Player(1, 10, 1, 52, 90, 6, 1, 5, 4, 3, 1, 2,
              0, 0, 0, new PlayerSkill(16, 27, 5, 35), new BattleItem[2],
              1, HUB.activity.getResources().getString(R.string.little_boar), 1, 0.0f);
      guideMonster.setPlayerType(2102);
      guideMonster.setOrientation(-1);
      guideMonster.setX(800);
      guideMonster.setY(300);
      
      guideMonster.setLandform(_model.getLandform());
      guideMonster.adjustInitPosition();

      AddPlayer addPlayer = new AddPlayer(new Player[]{guideMonster});
      addPlayer.commit(_model);
      Player[] summons = addPlayer.getPlayers();
      for (int i = 0; i < summons.length; ++i) {
        BoarBossController.addHeroWithAnimation(playStageController, summons[i]);
      }
      getGameMenu().showGuideStepOne();
      HeroController hController = playStageController.getHeroById(_myId);
      hController.getHeroSprite().getChargeBarWidget().getChargeBar().setRotation(-90);
      hController.getChargeBarController().hide();
      _guideStep = 1;
    }

  }

  @Override
  public boolean usePlane() {
    // The plane is accepted only in step 3; otherwise it returns false without calling super. The
    // step is set to 4 first, so the power indicator aims at the step-4 target.
    if (_guideStep == 3) {
      // 用遥控飞机，开启第四步骤
      _guideStep = 4;
      HeroController hc = playStageController.getHeroById(_myId);
      GuideChargeBarController cbController = (GuideChargeBarController) hc.getChargeBarController();
      cbController.showPowerIndicator(getHitPower());
      getGameMenu().showGuideStepFive();

      return super.usePlane();
    }
    return false;
  }

  /**
   * Milliseconds summed by updateImpl while _countStepThree is true.
   */
  private int _timeCount;

  private boolean _countStepThree = false;

  /**
   * 新手引导中pass不做任何事
   */
  @Override
  public void pass() {
    return;
  }

  @Override
  protected BulletDamageInfo calcOrPickOutDamageInfo(Player thrower, BulletParabola bp) {
    // Damage is always computed locally by the model from the thrower and trajectory.
    return _model.calcBulletDamage(thrower, bp);
  }

  public float getHitPower() {
    float pow;
    // Takes the power component ([0]) of the power/angle solution at 30° with the current wind.
    // The target is boar 1 in step 2, boar 2's x minus 500 in step 4 and boar 2 in step 5; any
    // other step gives 0.
    if (_guideStep == 2) {
      pow = CalcUtil.getPowAngleByTwoPoints(getPlayerById(_myId).getX(), getPlayerById(_myId).getY(),
              getPlayerById(1).getX(), getPlayerById(1).getY(), _model.getWind(), 30f)[0];
    } else if (_guideStep == 4) {
      pow = CalcUtil.getPowAngleByTwoPoints(getPlayerById(_myId).getX(), getPlayerById(_myId).getY(),
              getPlayerById(2).getX() - 500, getPlayerById(2).getY(), _model.getWind(), 30f)[0];
    } else if (_guideStep == 5) {
      pow = CalcUtil.getPowAngleByTwoPoints(getPlayerById(_myId).getX(), getPlayerById(_myId).getY(),
              getPlayerById(2).getX(), getPlayerById(2).getY(), _model.getWind(), 30f)[0];
    } else {
      pow = 0;
    }
    return pow;
  }
}
