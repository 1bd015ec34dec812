/*
 * Drives a world-boss panel from the world boss manager. On each frame it checks the manager's
 * refresh flag. When the flag is set, it sorts the event into before start, running or ended by
 * comparing server time in seconds with the manager's start time and permit flag, then rebuilds
 * the boss button state, HP text and HP bars. Between refreshes it ticks the current phase's
 * countdown, and asks the rank manager to reload when a countdown runs out, or once per interval
 * in the ended phase. The boss button's state affects whether the strengthen-attack button and
 * countdown label are visible, and layoutSelf anchors every other child to the boss button or the
 * blue HP bar.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.WorldBossManager;
import com.calvitor.fa.application.model.data.WorldBossRankManager;
import com.calvitor.fa.application.ui.widget.AWorldBossButton.WorldBossButtonState;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * Registers itself as click listener only on the strengthen-attack button, so onButtonClick needs
 * to check just that one source.
 */
public class WorldBossWidget extends AbstractWidget implements BaseButton.ClickListener {
    private enum BossActivityTimeType {
        willActivity,
        onActivity,
        endActivity,
    }

    /**
     * Compared against the sum of update's dt values, so dt must be in milliseconds for the
     * one-hour interval to hold.
     */
    private final long BOSS_ACTIVITY_END_REFRESH_TIME = 3600000;//boss活动结束刷新间隔时间:毫秒(1小时)
    /**
     * Smallest fill the HP bar shows for a boss that is still alive; see clampHpPercent.
     */
    private final float MIN_CLAMP_HP_PERCENT = 0.05f;
    /**
     * Sentinel for a remaining time that has not been computed yet. It is not positive, so the
     * update methods skip the countdown, and it is excluded explicitly so that no reload fires
     * before the first refresh.
     */
    private final long TIME_INIT_DATA = -Integer.MAX_VALUE;

    private WorldBossManager worldBossManager;
    private WorldBossRankManager worldBossRankManager;

    private String bossCountDownTimeText;
    private BossActivityTimeType activityTimeType;
    /**
     * Set once a countdown reaches zero, so reloadRankAndBossState runs once per expiry instead of
     * every frame.
     */
    private boolean isBossActivityStartTimeOver;
    private boolean isBossActivityEndTimeOver;
    private long bossActivityStartRemainTime = TIME_INIT_DATA;
    private long bossActivityEndRemainTime = TIME_INIT_DATA;
    /**
     * Milliseconds summed in the ended phase. It is reset to zero each time the reload interval is
     * reached.
     */
    long calcEndActivityStateNeedRefreshTime = 0;//活动结束阶段累计时间，达到间隔后刷新

    //View
    private Sprite bossFootPrint_1;
    private Sprite bossFootPrint_2;
    private Sprite bossFootPrint_3;
    private Sprite bossFootPrint_4;
    private WorldBossButton worldBossButton;
    private StrengAttackButton strengAttackButton;
    private PlainText activityEndTime;
    private PlainText bossHp;
    private ProgressBar blueBossHpBar;
    private ProgressBar redBossHpBar;

    public WorldBossWidget() {
        worldBossManager = ClientDataManager.getInstance().getWorldBossManager();
        worldBossRankManager = ClientDataManager.getInstance().getWorldBossRankManager();

        //脚印
        bossFootPrint_1 = new Sprite("ui/leaderboard/boss_bg_lines");
        // The four footprints share one image. Negative scale mirrors it horizontally, vertically
        // or both, so the copies frame the boss button symmetrically.
        bossFootPrint_2 = new Sprite("ui/leaderboard/boss_bg_lines");
        bossFootPrint_2.setScale(-1, 1);
        bossFootPrint_3 = new Sprite("ui/leaderboard/boss_bg_lines");
        bossFootPrint_3.setScale(1, -1);
        bossFootPrint_4 = new Sprite("ui/leaderboard/boss_bg_lines");
        bossFootPrint_4.setScale(-1, -1);

        //Boss按钮
        worldBossButton = new WorldBossButton() {
            @Override
            public void handleBossCdTimeEnd() {
                super.handleBossCdTimeEnd();
                // Zeroing the manager's CD and raising the refresh flag makes the next update
                // rebuild the state through setInActivityData, which then picks fight or
                // bossWillDie instead of fightInCd.
                worldBossManager.setWorldBossCdTime(0);
                worldBossManager.openRefreshViewFlag();
            }
        };

        //增强攻击按钮
        strengAttackButton = new StrengAttackButton();
        strengAttackButton.setClickListener(this);

        //活动时间
        activityEndTime = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, -13886203));
        activityEndTime.setText("End in:");

        //BOSS HP文字
        bossHp = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 14, true, -16759158));
        bossHp.setText("HP:");


        //boss血量
        blueBossHpBar = new ProgressBar("ui/leaderboard/boss_bg_fight_blood", "ui/battle/blood_worldboss2");
        redBossHpBar = new ProgressBar("ui/leaderboard/boss_bg_fight_blood", "ui/battle/blood_boss_red");


        // Gives the boss and strengthen-attack buttons a valid initial state before any manager
        // data has been applied.
        setBossButtonData(WorldBossButtonState.unFight);

        setWidthHeight(185, 480);
        addChild(worldBossButton);
        addChild(bossFootPrint_1);
        addChild(bossFootPrint_2);
        addChild(bossFootPrint_3);
        addChild(bossFootPrint_4);
        addChild(strengAttackButton);
        addChild(activityEndTime);
        addChild(bossHp);
        addChild(redBossHpBar);
        addChild(blueBossHpBar);
    }

    @Override
    public void update(long dt) {
        super.update(dt);

        // Phase selection only happens on frames where the manager has raised the flag. The flag
        // is reset afterwards, so each refresh request is handled once.
        if (worldBossManager.isRefreshViewFlagOn()) {
            // Manager times are compared in whole seconds; for example, 125900 ms becomes 125 s.
            final long currentTime = RpcClient.getInstance().getCurrTimeMillis() / 1000;
            if (worldBossManager.getStartTime() > currentTime) {//活动开始前
                setWorldBossActivityData(BossActivityTimeType.willActivity);
            } else if (worldBossManager.isActivityPermit()) {//活动开启中
                setWorldBossActivityData(BossActivityTimeType.onActivity);
            } else {//活动结束阶段
                setWorldBossActivityData(BossActivityTimeType.endActivity);
            }
            worldBossManager.resetRefreshViewFlag();
        }

        //计算倒计时时间
        switch (activityTimeType) {
            case willActivity://活动未开启阶段
                updateWillActivity();
                break;
            case onActivity://活动开启中阶段
                updateOnActivity();
                break;
            case endActivity://活动结束阶段
                updateEndActivity(dt);
                break;
        }
    }

    private void setWorldBossActivityData(BossActivityTimeType activityTimeType) {
        switch (activityTimeType) {
            case willActivity://世界BOSS活动未开始
                // This seed only has to be positive for updateWillActivity to start ticking. That
                // method recomputes the remaining time from the start time every frame.
                bossActivityStartRemainTime = worldBossManager.getEndTime() - (RpcClient.getInstance().getCurrTimeMillis() / 1000); //剩余时间
                // The result comes from HP alone. Partial HP (0 < hp < max) gives bossFail, zero
                // gives victory, and anything else, such as full HP, gives unFight.
                if (worldBossManager.getWorldBossHp() > 0 && worldBossManager.getWorldBossHp() < worldBossManager.getMobHpAll()) {//根据BOSS血量判断是胜利还是挑战失败
                    setBossButtonData(WorldBossButtonState.bossFail);
                } else if (worldBossManager.getWorldBossHp() == 0) {
                    setBossButtonData(WorldBossButtonState.victory);
                } else {
                    setBossButtonData(WorldBossButtonState.unFight);
                }
                break;
            case onActivity://世界BOSS活动开启中
                bossActivityEndRemainTime = worldBossManager.getEndTime() - (RpcClient.getInstance().getCurrTimeMillis() / 1000); //剩余时间
                setInActivityData();
                break;
            case endActivity://世界BOSS活动结束了
                // A time of 0 passes the non-negative check, so this hides the countdown label.
                setCountDownTimeData(BossActivityTimeType.endActivity, 0);
                if (worldBossManager.getWorldBossHp() > 0 && worldBossManager.getWorldBossHp() < worldBossManager.getMobHpAll()) {//根据BOSS血量判断是胜利还是挑战失败
                    setBossButtonData(WorldBossButtonState.bossFail);
                } else if (worldBossManager.getWorldBossHp() == 0) {
                    setBossButtonData(WorldBossButtonState.victory);
                } else {
                    setBossButtonData(WorldBossButtonState.unFight);
                }
                break;
        }

        //BOSS血量
        bossHp.setText("HP:" + worldBossManager.getWorldBossHp() + "/" + worldBossManager.getMobHpAll());
        updateBossHpBar();

        // Stored last, so the switch above reads the phase passed in, while update's countdown
        // switch reads this stored value.
        this.activityTimeType = activityTimeType;
    }

    /**
     * Levels below the fight threshold can only show victory or unFight. Eligible players get
     * victory at zero HP, then a state chosen by the CD time, with the weak rate telling
     * bossWillDie apart from fight.
     */
    protected void setInActivityData() {
        if (worldBossManager.isAchieveFightBossLevel(UserInfo.getInstance().getLevel())) {//BOSS活动级别达到挑战条件
            if (worldBossManager.getWorldBossHp() == 0) {//打BOSS战胜利
                setBossButtonData(WorldBossButtonState.victory);
            } else if (worldBossManager.getWorldBossCdTime() == 0) {//CD时间为0时可以挑战
                if (worldBossManager.getMobWeakRate() > 0) {//BOSS增伤百分比 > 0
                    setBossButtonData(WorldBossButtonState.bossWillDie);
                } else {
                    setBossButtonData(WorldBossButtonState.fight);
                }
            } else {
                setBossButtonData(WorldBossButtonState.fightInCd);
                worldBossButton.setWorldBossCdTime(worldBossManager.getWorldBossCdTime());
                // The crystal cost to skip the CD depends on the player's current level.
                worldBossButton.setSkipCrystalNum(worldBossManager.getSkipBossCdTimeNeedCrystal(UserInfo.getInstance().getLevel()));
            }
        } else {//BOSS活动级别没达到挑战条件
            if (worldBossManager.getWorldBossHp() == 0) {//打BOSS战胜利
                setBossButtonData(WorldBossButtonState.victory);
            } else {
                setBossButtonData(WorldBossButtonState.unFight);
            }
        }

        bossHp.setText("HP:" + worldBossManager.getWorldBossHp() + "/" + worldBossManager.getMobHpAll());
        updateBossHpBar();
    }

    private void updateOnActivity() {
        // Recomputes the remaining time each frame while it is positive. When it first drops to
        // zero or below, setCountDownTimeData ignores the negative value, and on the next frame
        // the else branch triggers a single reload.
        if (bossActivityEndRemainTime > 0) {
            bossActivityEndRemainTime = worldBossManager.getEndTime() - (RpcClient.getInstance().getCurrTimeMillis() / 1000);
            setCountDownTimeData(BossActivityTimeType.onActivity, bossActivityEndRemainTime);
            isBossActivityEndTimeOver = false;
        } else if (!isBossActivityEndTimeOver && (bossActivityEndRemainTime != TIME_INIT_DATA)) {
            isBossActivityEndTimeOver = true;
            worldBossRankManager.reloadRankAndBossState();
        }
    }

    private void updateWillActivity() {
        // Works like updateOnActivity but counts toward the start time. It also refreshes the
        // strengthen-attack button's visibility every tick.
        if (bossActivityStartRemainTime > 0) {
            bossActivityStartRemainTime = worldBossManager.getStartTime() - (RpcClient.getInstance().getCurrTimeMillis() / 1000);
            setCountDownTimeData(BossActivityTimeType.willActivity, bossActivityStartRemainTime);
            isBossActivityStartTimeOver = false;
            showStrengAttackButtonByIsStartStrengAttack();
        } else if (!isBossActivityStartTimeOver && (bossActivityStartRemainTime != TIME_INIT_DATA)) {
            isBossActivityStartTimeOver = true;
            worldBossRankManager.reloadRankAndBossState();
        }
    }

    private void updateEndActivity(long dt) {
        // Example: with dt of 1000 ms per call, the reload fires on the 3600th call, and the
        // counter then restarts from zero.
        calcEndActivityStateNeedRefreshTime += dt;
        if (calcEndActivityStateNeedRefreshTime >= BOSS_ACTIVITY_END_REFRESH_TIME) {
            calcEndActivityStateNeedRefreshTime = 0;
            worldBossRankManager.reloadRankAndBossState();
        }
    }

    private float clampHpPercent(float hp) {
        // Raises small positive ratios so a living boss never looks empty. For example, 0.01
        // becomes 0.05, while 0.3 and exactly 0 are kept.
        if (hp < MIN_CLAMP_HP_PERCENT && hp > 0) hp = MIN_CLAMP_HP_PERCENT;
        return hp;
    }

    protected void updateBossHpBar() {
        float hpRatio = worldBossManager.getBossHpRatio();
        hpRatio = clampHpPercent(hpRatio);
        // Both bars always receive the same percent, so switching which one is visible when the
        // weak rate changes never shows a stale fill.
        if (worldBossManager.getMobWeakRate() > 0) {//boss增伤
            redBossHpBar.setVisible(true);
            blueBossHpBar.setVisible(false);
            redBossHpBar.setPercent(hpRatio);
            blueBossHpBar.setPercent(hpRatio);
        } else {
            redBossHpBar.setVisible(false);
            blueBossHpBar.setVisible(true);
            redBossHpBar.setPercent(hpRatio);
            blueBossHpBar.setPercent(hpRatio);
        }
    }

    protected void setCountDownTimeData(BossActivityTimeType activityTimeType, long time) {
        // Negative times are ignored entirely, which leaves the label's text and visibility as
        // they were.
        if (time >= 0) {

            String timeString = UIUtil.formatCdTime(time);
            if (!timeString.equals(bossCountDownTimeText)) {
                bossCountDownTimeText = UIUtil.formatCdTime(time);
            }

            switch (activityTimeType) {
                case willActivity:
                    activityEndTime.setVisible(true);
                    activityEndTime.setText("Start in:" + bossCountDownTimeText);
                    // Re-runs layout after each text change so the label stays anchored above the
                    // blue HP bar.
                    layoutActivityTime();
                    break;
                case onActivity:
                    // Depends on the button state having been set before this call, which
                    // setWorldBossActivityData and setInActivityData do before the next tick.
                    if (worldBossButton.state == WorldBossButtonState.victory) {//胜利时候隐藏
                        activityEndTime.setVisible(false);
                    } else {
                        activityEndTime.setVisible(true);
                    }
                    activityEndTime.setText("End in:" + bossCountDownTimeText);
                    layoutActivityTime();
                    break;
                case endActivity:
                    activityEndTime.setVisible(false);
                    break;
            }
        }
    }

    private void setBossButtonData(WorldBossButtonState state) {
        worldBossButton.setWorldBossButtonState(state);
        // Strengthen-attack data is refreshed on every state change. For victory or bossFail,
        // visibility follows the manager's flag; for every other state, the button is always
        // shown.
        strengAttackButton.setStrengAttackData();
        if ((state == WorldBossButtonState.victory) || (state == WorldBossButtonState.bossFail)) {
            showStrengAttackButtonByIsStartStrengAttack();
        } else {
            strengAttackButton.setVisible(true);
        }
    }

    private void showStrengAttackButtonByIsStartStrengAttack() {
        if (worldBossManager.isWillActivityAndStartStrengAttack()) {//未挑战前活动开启就显示
            // Data is reloaded only when the button goes from hidden to shown, not on every tick
            // while it stays visible.
            if (!strengAttackButton.isVisible()) {
                strengAttackButton.setStrengAttackData();
                strengAttackButton.setVisible(true);
            }
        } else {
            strengAttackButton.setVisible(false);
        }
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        if (button == strengAttackButton) {//增强攻击
            ClientDataManager.getInstance().getWorldBossManager().strengthWorldBossAttackWithCrystal();
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // The boss button is the anchor. The footprints and strengthen-attack button are placed
        // relative to it, and the text and red bar are placed relative to the blue bar above it.
        LayoutUtil.layoutToParent(worldBossButton, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -5, 180);
        LayoutUtil.layout(bossFootPrint_1, AlignType.LEFT_BOTTOM, worldBossButton, AlignType.LEFT_TOP, 0, -40);
        // The mirrored copies get an extra offset of their own width or height, matching the
        // negative scale set in the constructor.
        LayoutUtil.layout(bossFootPrint_2, AlignType.RIGHT_BOTTOM, worldBossButton, AlignType.RIGHT_TOP, -bossFootPrint_2.getWidth(), -40);
        LayoutUtil.layout(bossFootPrint_3, AlignType.LEFT_TOP, worldBossButton, AlignType.LEFT_BOTTOM, 0, bossFootPrint_3.getHeight() - 40);
        LayoutUtil.layout(bossFootPrint_4, AlignType.RIGHT_TOP, worldBossButton, AlignType.RIGHT_BOTTOM, -bossFootPrint_4.getWidth(), bossFootPrint_4.getHeight() - 40);
        LayoutUtil.layout(strengAttackButton, AlignType.CENTER_TOP, worldBossButton, AlignType.CENTER_BOTTOM, 0, -45);//增强攻击


        //boss血条
        LayoutUtil.layout(blueBossHpBar, AlignType.CENTER_BOTTOM, worldBossButton, AlignType.CENTER_TOP, 0, 5);
        // The red bar is laid over the blue one, so whichever bar updateBossHpBar makes visible
        // appears in the same spot.
        LayoutUtil.layout(redBossHpBar, AlignType.LEFT_CENTER, blueBossHpBar, AlignType.LEFT_CENTER);

        LayoutUtil.layout(bossHp, AlignType.LEFT_BOTTOM, blueBossHpBar, AlignType.LEFT_TOP, 2, 2);
        layoutActivityTime();
    }

    protected void layoutActivityTime() {
        // The offset of 23, against the HP text's 2, stacks the countdown line apart from the HP
        // line over the same bar corner.
        LayoutUtil.layout(activityEndTime, AlignType.LEFT_BOTTOM, blueBossHpBar, AlignType.LEFT_TOP, 2, 23);
    }
}
