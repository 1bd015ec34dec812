/*
 * Abstract button for the world boss entry, shown in one of six states. Each state fixes which
 * sprites are visible and whether the button takes touches. While in fightInCd, update recomputes
 * the remaining seconds from the server cooldown and the RPC clock time elapsed since it was set,
 * rewrites the cooldown text only when its formatted form changes, and calls the subclass's
 * handleBossCdTimeEnd when it reaches zero. A looping alpha tween pulses the halo, and touch
 * handling hides the halo while pressed.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public abstract class AWorldBossButton extends BaseButton {
    private Sprite bossButtonNomal;
    private Sprite fight;
    private Sprite halo;
    private Sprite bossButtonDark;
    private Sprite bossVictory;
    private Sprite bossFail;
    private Sprite bossWillDie;
    private Sprite hurtDeepen;
    private WorldBossCdWidget cdWidget;
    /**
     * cdTime holds whole seconds left. serverCdTime is the same cooldown in milliseconds, measured
     * from lastSystemTime on the RpcClient clock.
     */
    private long cdTime;
    private String cdText;
    private long serverCdTime;
    private long lastSystemTime;
    /**
     * Starts as null, so the first setWorldBossButtonState call applies whatever state it is
     * given.
     */
    protected WorldBossButtonState state;

    public enum WorldBossButtonState {
        unFight, fight, fightInCd, victory, bossWillDie, bossFail
    }

    /**
     * Until a state is set, fight, bossWillDie, hurtDeepen and cdWidget stay visible, because only
     * the other sprites are hidden here.
     */
    public AWorldBossButton() {
        bossButtonNomal = new Sprite("ui/leaderboard/boss_bg_fight_a");
        bossButtonNomal.setVisible(false);
        fight = new Sprite("ui/leaderboard/boss_bg_fight_af");
        halo = new Sprite("ui/leaderboard/boss_bg_fight_b");
        halo.setVisible(false);
        bossButtonDark = new Sprite("ui/leaderboard/boss_bg_fight_c");
        bossButtonDark.setVisible(false);
        bossVictory = new Sprite("ui/leaderboard/boss_bg_fight_v");
        bossVictory.setVisible(false);
        bossFail = new Sprite("ui/leaderboard/boss_bg_fight_failed");
        bossFail.setVisible(false);
        bossWillDie = new Sprite("ui/leaderboard/boss_bg_fight_d");
        hurtDeepen = new Sprite("ui/leaderboard/dmg50");
        cdWidget = new WorldBossCdWidget();


        addChild(bossButtonNomal);
        addChild(fight);
        addChild(halo);
        addChild(bossButtonDark);
        addChild(bossVictory);
        addChild(bossFail);
        addChild(bossWillDie);
        addChild(hurtDeepen);
        addChild(cdWidget);

        // The button takes its size from the normal background sprite, which layoutSelf also uses
        // as the anchor for most children.
        setWidthHeight(bossButtonNomal.getWidth(), bossButtonNomal.getHeight());

        // The tween only drives the halo's alpha; whether the halo is shown at all is decided by
        // state and touch.
        startHaloAnimation();

        addOnTouchListener(new BaseTouchListener() {
            @Override
            public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
                halo.setVisible(false);
                return true;
            }

            @Override
            public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
                // The halo comes back only in the two states that display it, so releasing a press
                // never shows it in cooldown or end states.
                halo.setVisible(state == WorldBossButtonState.fight || state == WorldBossButtonState.bossWillDie);
                return true;
            }

            @Override
            public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget widget) {
                halo.setVisible(state == WorldBossButtonState.fight || state == WorldBossButtonState.bossWillDie);
                return true;
            }
        });

    }

    @Override
    public void update(long dt) {
        super.update(dt);
        // The countdown runs only in fightInCd while cdTime is positive. Once it hits 0,
        // recomputation stops until setWorldBossCdTime gives a positive value again.
        if (state == WorldBossButtonState.fightInCd) {
            if (cdTime > 0) {
                // Remaining time is derived from the stored baseline rather than accumulated from
                // dt. For example, after setWorldBossCdTime(90) at clock 1,000,000, serverCdTime
                // is 90000; at clock 1,030,500 this gives (90000 - 30500) / 1000 = 59, with
                // integer division truncating.
                cdTime = (serverCdTime - (RpcClient.getInstance().getCurrTimeMillis() - lastSystemTime)) / 1000;
                // At or below zero this clamps cdTime to 0 and fires handleBossCdTimeEnd once.
                // Otherwise it re-requests fightInCd, which the equality guard turns into a no-op.
                cdTimeoverRefresh();
                String timeString = UIUtil.formatCdTime(cdTime);
                // Comparing the formatted text avoids pushing the same string to the widget every
                // frame; the widget changes only when the displayed value does.
                if (!timeString.equals(cdText)) {
                    cdText = UIUtil.formatCdTime(cdTime);
                    cdWidget.setCdText(cdText);
                }
            }
        }
    }

    /**
     * Takes seconds and records the current RPC clock as the baseline. It does not change state,
     * so counting starts only once the state is fightInCd; a value of 0 never counts.
     */
    public void setWorldBossCdTime(long cdTime) {
        this.cdTime = cdTime;
        this.serverCdTime = cdTime * 1000;
        this.lastSystemTime = RpcClient.getInstance().getCurrTimeMillis();
    }

    public void setSkipCrystalNum(int useCrystal) {
        cdWidget.setUseCrystalCount(useCrystal);
    }

    public abstract void handleBossCdTimeEnd();

    private void cdTimeoverRefresh() {
        if (cdTime <= 0) {
            cdTime = 0;
            handleBossCdTimeEnd();
        } else {
            this.setWorldBossButtonState(WorldBossButtonState.fightInCd);
        }
    }

    public void setWorldBossButtonState(WorldBossButtonState state) {

        // Re-setting the current state does nothing. The unFight, victory and bossFail states make
        // the button untouchable.
        if (this.state != state) {
            switch (state) {
                case unFight:
                    hurtDeepen.setVisible(false);
                    bossButtonNomal.setVisible(true);
                    fight.setVisible(false);
                    halo.setVisible(false);
                    bossButtonDark.setVisible(true);
                    bossVictory.setVisible(false);
                    bossFail.setVisible(false);
                    cdWidget.setVisible(false);
                    bossWillDie.setVisible(false);
                    isTouchable(false);
                    break;
                case fight:
                    hurtDeepen.setVisible(false);
                    bossButtonNomal.setVisible(true);
                    fight.setVisible(true);
                    // fight and bossWillDie share the one halo sprite, so each state sets its own
                    // halo texture before showing it.
                    halo.setTexture(HUB.textureManager.getTextureByName("ui/leaderboard/boss_bg_fight_b"));
                    halo.setVisible(true);
                    bossButtonDark.setVisible(false);
                    bossVictory.setVisible(false);
                    bossFail.setVisible(false);
                    cdWidget.setVisible(false);
                    bossWillDie.setVisible(false);
                    isTouchable(true);
                    break;
                case fightInCd:
                    hurtDeepen.setVisible(false);
                    bossButtonNomal.setVisible(true);
                    fight.setVisible(false);
                    halo.setVisible(false);
                    bossButtonDark.setVisible(false);
                    bossVictory.setVisible(false);
                    bossFail.setVisible(false);
                    cdWidget.setVisible(true);
                    bossWillDie.setVisible(false);
                    isTouchable(true);
                    break;
                case victory:
                    hurtDeepen.setVisible(false);
                    bossButtonNomal.setVisible(true);
                    fight.setVisible(false);
                    halo.setVisible(false);
                    bossButtonDark.setVisible(true);
                    bossVictory.setVisible(true);
                    bossFail.setVisible(false);
                    cdWidget.setVisible(false);
                    bossWillDie.setVisible(false);
                    isTouchable(false);
                    break;
                case bossWillDie:
                    hurtDeepen.setVisible(true);
                    bossButtonNomal.setVisible(true);
                    fight.setVisible(true);
                    halo.setTexture(HUB.textureManager.getTextureByName("ui/leaderboard/boss_bg_fight_df"));
                    halo.setVisible(true);
                    bossButtonDark.setVisible(false);
                    bossVictory.setVisible(false);
                    bossFail.setVisible(false);
                    cdWidget.setVisible(false);
                    bossWillDie.setVisible(true);
                    isTouchable(true);
                    break;
                case bossFail:
                    hurtDeepen.setVisible(false);
                    bossButtonNomal.setVisible(true);
                    fight.setVisible(false);
                    halo.setVisible(false);
                    bossButtonDark.setVisible(true);
                    bossVictory.setVisible(false);
                    bossFail.setVisible(true);
                    cdWidget.setVisible(false);
                    bossWillDie.setVisible(false);
                    isTouchable(false);
                    break;
            }
            this.state = state;
        }
    }

    private void startHaloAnimation() {
        // Killing existing tweens on the halo first keeps repeated starts from stacking timelines.
        HUB.tweenManager.killTarget(halo);
        Timeline timeline = buildHaloAnimation(halo, 0.65f);
        // Repeats forever with no delay between cycles. Each cycle sets alpha to 0, fades to 1,
        // then back to 0, so one cycle lasts twice the 0.65 duration.
        timeline.repeat(Tween.INFINITY, 0);
        timeline.start(HUB.tweenManager);
    }

    private Timeline buildHaloAnimation(SceneNode target, float duration) {
        return Timeline.createSequence()
                .push(Tween.set(target, SceneNode.SceneNodeAccessor.ALPHA).target(0f))
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, duration)
                        .target(1f).ease(Linear.INOUT))
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, duration)
                        .target(0f).ease(Linear.INOUT));
    }

    @Override
    protected void layoutSelf() {
        // Order matters: bossVictory is placed against bossButtonDark, and bossFail is then
        // centred on bossVictory, so those anchors must be laid out before the sprites that follow
        // them. Everything else is placed relative to bossButtonNomal, which is pinned to the
        // top-left.
        super.layoutSelf();
        LayoutUtil.layoutToParent(bossButtonNomal, AlignType.LEFT_TOP,
                AlignType.LEFT_TOP);
        LayoutUtil.layoutToParent(halo, AlignType.CENTER,
                AlignType.CENTER);
        LayoutUtil.layoutToParent(bossButtonDark, AlignType.CENTER,
                AlignType.CENTER);
        LayoutUtil.layout(bossVictory, AlignType.CENTER_BOTTOM,
                bossButtonDark, AlignType.CENTER_BOTTOM, 0, 20);
        LayoutUtil.layout(bossFail, AlignType.CENTER, bossVictory,
                AlignType.CENTER);
        LayoutUtil.layout(bossWillDie, AlignType.CENTER, bossButtonNomal,
                AlignType.CENTER);
        LayoutUtil.layout(hurtDeepen, AlignType.CENTER_BOTTOM, bossButtonNomal,
                AlignType.CENTER_BOTTOM, 0, 35);
        LayoutUtil.layout(cdWidget, AlignType.CENTER, bossButtonNomal,
                AlignType.CENTER);
        LayoutUtil.layout(fight, AlignType.CENTER_BOTTOM, bossButtonNomal,
                AlignType.CENTER_BOTTOM, 0, 45);

    }

}
