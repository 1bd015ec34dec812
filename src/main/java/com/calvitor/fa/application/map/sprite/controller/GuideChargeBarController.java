/*
 * Teaching-battle charge bar that adds a hand sprite and two blinking power-indicator sprites to
 * the widget. The hand circles the bar's origin to prompt aiming. When a drag brings the bar
 * within 2 degrees of -30, the bar snaps there, the guide menu moves to step three, the hand hides
 * and the indicators mark the expected hit power. The shadow bar starts at -30 with a tiny percent
 * so it shows from the first show call.
 */
package com.calvitor.fa.application.map.sprite.controller;

import aurelienribon.tweenengine.Tween;

import com.calvitor.fa.application.map.sprite.ChargeBarWidget;
import com.calvitor.fa.application.model.GuideBattleController;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ProgressBar;

public class GuideChargeBarController extends ChargeBarController {
    /**
     * Radius base for the hand and the indicators: 1.15 times the bar's width.
     */
    private float chargeBarWidth;
    private boolean handclockwise = true;
    private float handAngle;
    private Sprite hand;
    private static final int HAND_OFFSET = 90;
    private boolean showHand;

    private Sprite powerIndicatorUp;
    private Sprite powerIndicatorDown;

    public GuideChargeBarController(HeroController hero, ChargeBarWidget chargeBarWidget) {
        super(hero, chargeBarWidget);
        hand = new Sprite("ui/guide/hand");
        hand.setAnchorPoint(0.5f,1);
        powerIndicatorUp = new Sprite("ui/guide/powerindicator");
        powerIndicatorDown = new Sprite("ui/guide/powerindicator");
        powerIndicatorUp.setAnchorPoint(0.5f, 2f/3f);
        powerIndicatorDown.setAnchorPoint(0.5f, 2f/3f);
        powerIndicatorUp.setScale(2);
        powerIndicatorDown.setScale(2);
        chargeBarWidget.addChild(hand);
        chargeBarWidget.addChild(powerIndicatorUp);
        chargeBarWidget.addChild(powerIndicatorDown);

        chargeBarWidth = chargeBarWidget.getChargeBar().getWidth() * 1.15f;
        hideHand();
        hidePowerIndicator();
        initShadowPowerAndAngle();
    }

    private void initShadowPowerAndAngle() {
        ProgressBar shadowBar = chargeBarWidget.getChargeShadowBar();
        shadowBar.setRotation(-30f);
        // A non-zero percent keeps show from hiding the shadow bar, since show tests for percent
        // != 0.
        shadowBar.setPercent(0.001f);
        shadowBar.setVisible(true);
    }

    public void hidePowerIndicator() {
        powerIndicatorUp.setVisible(false);
        powerIndicatorDown.setVisible(false);
        HUB.tweenManager.killTarget(powerIndicatorUp);
        HUB.tweenManager.killTarget(powerIndicatorDown);
    }

    public void showPowerIndicator(float pow) {
        // The indicators sit at (pow + 5)% of chargeBarWidth along 45 and 15 degrees; with pow 45
        // and width 200 the distance is 100, giving about (70.7, 70.7) and (96.6, 25.9).
        pow += 5;
        powerIndicatorUp.setVisible(true);
        powerIndicatorDown.setVisible(true);
        float angle1 = (float) (Math.PI / 4);
        float angle2 = (float) (Math.PI / 12);

        float x1 = (float) (chargeBarWidth * pow / 100 * Math.cos(angle1));
        float y1 = (float) (chargeBarWidth * pow / 100 * Math.sin(angle1));

        float x2 = (float) (chargeBarWidth * pow / 100 * Math.cos(angle2));
        float y2 = (float) (chargeBarWidth * pow / 100 * Math.sin(angle2));

        powerIndicatorUp.setRotation(-35);
        powerIndicatorDown.setRotation(155);
        powerIndicatorUp.setPosition(x1, y1);
        powerIndicatorDown.setPosition(x2, y2);

        powerIndicatorUp.setAlpha(1f);
        powerIndicatorDown.setAlpha(1f);

        HUB.tweenManager.killTarget(powerIndicatorUp);
        HUB.tweenManager.killTarget(powerIndicatorDown);
        // Each indicator blinks between alpha 1 and 0.3 every 0.5 s forever, until
        // hidePowerIndicator or the next call stops it.
        Tween.to(powerIndicatorUp, SceneNode.SceneNodeAccessor.ALPHA, 0.5f).target(0.3f).repeatYoyo(Tween.INFINITY, 0).start(
                HUB.tweenManager);

        Tween.to(powerIndicatorDown, SceneNode.SceneNodeAccessor.ALPHA, 0.5f).target(0.3f).repeatYoyo(Tween.INFINITY, 0).start(
                HUB.tweenManager);
    }

    public void hideHand() {
        hand.setVisible(false);
        showHand = false;
    }

    public void showHand() {
        // The hand always starts straight up at pi/2 radians.
        handAngle = (float) (Math.PI / 2);
        hand.setVisible(true);
        showHand = true;
    }

    public void updateHandAnime(long deltaTime) {
        if (showHand) {
            if (handclockwise) {
                // pi/3000 radians per ms is 60 degrees per second. Clockwise runs down to 30
                // degrees and counter-clockwise up to 390 degrees, and then the start point is
                // taken again from the bar.
                handAngle = (float) (handAngle - deltaTime * Math.PI / 3000);
                if (handAngle <= (210 - 180) * Math.PI / 180) {
                    resetHandStartPoint();
                }
            } else {
                handAngle = (float) (handAngle + deltaTime * Math.PI / 3000);
                if (handAngle >= 390 * Math.PI / 180) {
                    resetHandStartPoint();
                }
            }
            // The hand moves on a circle of 90% of chargeBarWidth.
            float r = chargeBarWidth * HAND_OFFSET / 100;
            float x = (float) (r * Math.cos(handAngle));
            float y = (float) (r * Math.sin(handAngle));
            hand.setPosition(x, y);
        }
    }

    private void resetHandStartPoint() {
        // Bar rotation above -30 is shifted down by 360. Angles between -210 and -30 give a
        // clockwise sweep starting at the negated angle, so rotation -90 starts at 90 degrees and
        // sweeps toward 30. Rotation 0 becomes -360 and sweeps counter-clockwise from 360 toward
        // 390.
        float angle = chargeBarWidget.getChargeBar().getRotation();
        if (angle > ARROWSBAR_INIT_ANGLE) {
            angle = angle - 360;
        }
        if (angle > -210 && angle < (ARROWSBAR_INIT_ANGLE)) {
            handclockwise = true;
        } else {
            handclockwise = false;
        }
        handAngle = (float) (-angle * Math.PI / 180);
    }

    /** ------------触发指引内容--------- */
    /**
     * 根据起始坐标和结束坐标，更新旋转角度
     * 
     * @param source
     * @param target
     */
    @Override
    public void updateRotation(Vector2f source, Vector2f target) {
        if (isActive) {
            float angle = calculatePowBarAngle(source.x, source.y, target.x, target.y);

            if (target.x - source.x >= 0) {
                angle *= -1;
            } else {
                angle -= 180;
            }

            ProgressBar chargeBar = chargeBarWidget.getChargeBar();
            // Only an angle strictly between -32 and -28 snaps to the start angle. The casts
            // require a GuideBattleController and a window registered as GuideGameMenu.
            if (angle < ARROWSBAR_INIT_ANGLE + 2 && angle > ARROWSBAR_INIT_ANGLE - 2) {
                GuideBattleController bc = (GuideBattleController) hero.getBattleController();
                GuideGameMenu menuWindow = (GuideGameMenu) WindowFactory.getWindow("GuideGameMenu");
                menuWindow.showGuideStepThree();
                hideHand();
                chargeBar.setRotation(ARROWSBAR_INIT_ANGLE);
                showPowerIndicator(bc.getHitPower());
            } else {
                chargeBar.setRotation(angle);
            }

        }
    }
}
