/*
 * Drives the aim-and-power bar while a hero charges a shot. update swings a power timer back and
 * forth between 0 and 2000 ms, shows it as the bar's percent, and passes the turn once a 4000 ms
 * countdown runs out. updateRotation turns the bar toward a drag point. getShootAngle and
 * getShootPower read the shot back from the bar, and recordPowerAndAngle copies it onto the shadow
 * bar. show or resetPowerAndAngle must run before update: the countdown starts at 0 and isActive
 * starts true, so an earlier update would pass at once.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.application.map.sprite.ChargeBarWidget;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;

public class ChargeBarController implements IController {
    protected final static int SCROPE_RADIUS = 380;
    protected static final float BAR_POWER_SCALE = 100;
    protected final int ARROWSBAR_INIT_ANGLE = -30;
    protected HeroController hero;
    protected ChargeBarWidget chargeBarWidget;
    protected float powerTime;
    protected boolean isPowerAdd;
    protected long chargeCountDown;
    protected boolean isActive = true;
    protected int localDirection;

    public ChargeBarController(HeroController hero, ChargeBarWidget chargeBarWidget) {
        this.hero = hero;
        this.chargeBarWidget = chargeBarWidget;
    }

    public void initDirection(int xDirection) {
        if (xDirection == -1) {
            // Facing left uses 210, the mirror of the -30 start angle (180 - (-30)).
            chargeBarWidget.getChargeBar().setRotation(210);
        } else {
            chargeBarWidget.getChargeBar().setRotation(ARROWSBAR_INIT_ANGLE);
        }
        this.localDirection = xDirection;
    }

    @Override
    public void update(long deltaTime) {
        if (isActive) {
            // Power ping-pongs: at 1900 with a 200 ms delta it reaches 2100, is clamped to 2000
            // and starts falling; at 0 it turns back up.
            if (isPowerAdd) {
                powerTime += deltaTime;
                if (powerTime > 2000) {
                    powerTime = 2000;
                    isPowerAdd = false;
                }
            } else {
                powerTime -= deltaTime;
                if (powerTime < 0) {
                    powerTime = 0;
                    isPowerAdd = true;
                }
            }
            // Maps the timer onto the bar's 0 to 1 percent, e.g. 1000 ms gives 0.5.
            float value = powerTime / 2000;
            chargeBarWidget.getChargeBar().setPercent(value);
            chargeCountDown -= deltaTime;
            if (chargeCountDown <= 0) {
                hero.getBattleController().pass();
                // Setting the countdown to Long.MAX_VALUE makes pass fire once per reset instead
                // of on every later frame.
                chargeCountDown = Long.MAX_VALUE;
            }
        }
    }

    /**
     * 隐藏蓄力条
     */
    public void hide() {
        isActive = false;
        chargeBarWidget.setVisible(false);
    }

    /**
     * 展示蓄力条
     */
    public void show() {
        isActive = true;
        chargeBarWidget.setVisible(true);
        chargeBarWidget.getChargeBar().setPercent(0);
        // The shadow bar is shown only if a non-zero percent was recorded earlier.
        chargeBarWidget.getChargeShadowBar().setVisible(chargeBarWidget.getChargeShadowBar().getPercent() != 0);

        resetPowerAndAngle();
    }

    /**
     * 缩放蓄力条
     */
    public void scale(float scale) {
        chargeBarWidget.setScale(scale);
    }

    /**
     * 重置蓄力条
     */
    public void resetPowerAndAngle() {
        powerTime = 0;
        isPowerAdd = true;
        chargeBarWidget.getChargeBar().setPercent(0);
        chargeCountDown = 4000;
    }

    /**
     * 记录影子蓄力条
     */
    public void recordPowerAndAngle() {
        chargeBarWidget.getChargeShadowBar().setRotation(chargeBarWidget.getChargeBar().getRotation());
        chargeBarWidget.getChargeShadowBar().setPercent(chargeBarWidget.getChargeBar().getPercent());
    }

    /**
     * 获得蓄力条控制的最大范围
     */
    public float getScropeRadius() {
        return SCROPE_RADIUS;
    }

    /**
     * 获得蓄力的能量大小
     */
    public float getShootPower() {
        // Percent 0 to 1 scaled to a power of 0 to 100.
        return chargeBarWidget.getChargeBar().getPercent() * BAR_POWER_SCALE;
    }

    /**
     * 获得蓄力的角度大小
     */
    public float getShootAngle() {
        float angle = chargeBarWidget.getChargeBar().getRotation();
        // Bar rotation is negated and wrapped into [0, 360], so rotation -30 gives 30 and rotation
        // 210 gives 150.
        angle = angle * -1;
        while (angle < 0) {
            angle += 360;
        }
        while (angle > 360) {
            angle -= 360;
        }
        return angle;
    }

    public void onHeroDirectionChanged(int newXDirection) {
        if (localDirection != newXDirection) {
            float angle = chargeBarWidget.getChargeBar().getRotation();
            // Mirrors the bar about the vertical axis, turning -30 into 210 and back, and only
            // when the direction really changes.
            angle = 180 - angle;
            chargeBarWidget.getChargeBar().setRotation(angle);
            localDirection = newXDirection;
        }
    }

    /**
     * 根据起始坐标和结束坐标，更新旋转角度
     * 
     * @param source
     * @param target
     */
    public void updateRotation(Vector2f source, Vector2f target) {
        if (isActive) {
            float angle = calculatePowBarAngle(source.x, source.y, target.x, target.y);

            // A target to the right negates the angle (30 above becomes -30); a target to the left
            // subtracts 180 (30 becomes -150, which getShootAngle reads as 150).
            if (target.x - source.x >= 0) {
                angle *= -1;
            } else {
                angle -= 180;
            }
            chargeBarWidget.getChargeBar().setRotation(angle);
        }
    }

    /**
     * Degrees of the source-to-target line above horizontal, from asin, so it stays within [-90,
     * 90]. The same point for both gives distance 0, and then the angle is 0.
     */
    protected static float calculatePowBarAngle(float sourceX, float sourceY, float destX, float destY) {
        float kg = destY - sourceY;
        float dg = destX - sourceX;
        float distance = FastMath.sqrt(kg * kg + dg * dg);
        if (distance == 0) {
            return 0;
        }
        float c = FastMath.asin(kg / distance);
        // Converts radians to degrees; 57.2957795 is 180 / pi.
        return 57.2957795f * c;
    }
}
