/*
 * Keeps a bullet sprite in step with its BulletParabola. Each update copies the parabola's
 * position onto the sprite and turns the sprite, either along the flight tangent or by a steady
 * spin. explode hides the sprite, plays a sound, shows a one-shot blast effect, adds crater
 * sprites when the landform can be destroyed, and shakes the view. isDead reports when the
 * parabola is out of bounds or has collided. The orientation given to the constructor mirrors the
 * sprite and also sets the direction of the spin.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.map.sprite.BulletSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class BulletController implements IController {

    public static enum BulletOrientation {
        Left, Right
    };

    public static final int ANIM_TYPE_DEFAULT = 0;
    public static final int ANIM_TYPE_FRAME = 1;
    public static final int ANIM_TYPE_NODE = 2;

    /**
     * Spin speed in degrees per second; update scales it by deltaTime in milliseconds, so a 16 ms
     * frame adds 1015 * 16 / 1000 = 16.24 degrees.
     */
    float rotationV = 1015;
    float rotation = 0;
    public ParticleEmitter emitter;

    public BasePlayStageController stageController;
    private WeaponController weaponController;
    private BulletOrientation orientation;
    protected BulletSprite bulletSprite;
    private BulletParabola bulletParabola;

    private int explodeType;
    private int craterType;

    public BulletController(BasePlayStageController stageController,
            WeaponController weaponController,
            BulletSprite bulletSprite,
            BulletParabola bulletParabola,
            int explodeType,
            int craterType, BulletOrientation orientation) {
        this.stageController = stageController;
        this.weaponController = weaponController;
        this.bulletSprite = bulletSprite;
        this.bulletParabola = bulletParabola;
        this.craterType = craterType;

        this.explodeType = explodeType;

        this.orientation = orientation;
        // Left mirrors the sprite with scale -1 and Right restores 1; a null orientation leaves
        // the sprite's scale untouched.
        if (this.orientation == BulletOrientation.Left) {
            this.bulletSprite.setScaleX(-1);
        } else if (this.orientation == BulletOrientation.Right) {
            this.bulletSprite.setScaleX(1);
        }
    }

    public BaseBattleController getBattleController() {
        return stageController.getBattleController();
    }

    public int getBulletId() {
        return bulletParabola.getId();
    }

    public BulletParabola getBulletParabola() {
        return bulletParabola;
    }

    public int getCraterType() {
        return this.craterType;
    }

    public int getBombType() {
        return this.explodeType;
    }

    /**
     * @return the bulletSprite
     */
    public BulletSprite getBulletSprite() {
        return bulletSprite;
    }

    @Override
    public void update(long deltaTime) {
        float x = bulletParabola.getX();
        float y = bulletParabola.getY();

        bulletSprite.setPosition(x, y);
        // Bullet types 13 and 17 take their angle from the battle controller's tangent for this
        // parabola id; all other types spin.
        if (weaponController.bulletType == 13 || weaponController.bulletType == 17) {
            // these bullet types follow the tangent of their flight path
            float rotate = getBattleController().getTangentAngle(bulletParabola.getId());
            // Past 90 degrees the animation is mirrored and the angle folded back, so a tangent of
            // 120 gives rotation 60 on a flipped animation.
            if (rotate > 90) {
                bulletSprite.getBulletAnim().setScaleX(-1);
                bulletSprite.setRotation(180 - rotate);
            } else {
                bulletSprite.getBulletAnim().setScaleX(1);
                bulletSprite.setRotation(rotate);
            }
        } else {
            // On reaching 360 the spin resets to 0 and drops the overshoot, so 355 + 16 gives 0
            // rather than 11.
            rotation += rotationV * deltaTime / 1000f;
            if (rotation >= 360) {
                rotation = 0;
            }
            // Left-facing bullets spin the opposite way by negating the accumulated angle.
            if (orientation==BulletOrientation.Left) {
                bulletSprite.setRotation(-rotation);
            } else {
                bulletSprite.setRotation(rotation);
            }

        }
    }

    public void explode(float x, float y) {
        bulletSprite.setVisible(false);
        HUB.soundManager.playSound(Sounds.snd_14_2);
        showExplodeEffect(x, y, explodeType);
        // Craters are only cut into the map in the destroy-land mode; the blast effect and screen
        // shake happen in every mode.
        if (getBattleController().getLandformMode() == BattleModel.LandformMode.DESTORY_LAND_MODE) {
            addCraterEffect(stageController.getPlayStage(), x, y, craterType);
        }

        stageController.getViewController().shake();
    }

    public boolean isDead() {
        return bulletParabola.is_isOut() || bulletParabola.is_isCollision();
    }

    /**
     * When the power-max flag is set, a shared explode.xml frame animation is used and raised by a
     * quarter of its height; otherwise the effect for explodeType is used. Both play once and are
     * hidden by their listener when they stop, but stay attached to the effect layer.
     */
    private void showExplodeEffect(float x, float y, int explodeType) {
        if (getBattleController().isUsedPowerMax()) {
            final SceneNode effect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/movement/explode.xml", "battlemap/effect/movement/");
            stageController.getPlayStage().getEffectLayer().addChild(effect);
            effect.setPosition(x, y + effect.getHeight() / 4);
            effect.getAnimation().setRepeatCount(1);
            effect.getAnimation().setAnimationListener(new BaseAnimation.BaseAnimationListener() {
                @Override
                public void onStop() {
                    effect.setVisible(false);
                }
            });
            effect.getAnimation().start();
        } else {
            final SceneNode effect = SpriteManager.getInstance().getBulletExplodeEffect(explodeType);
            stageController.getPlayStage().getEffectLayer().addChild(effect);
            effect.setPosition(x, y);
            effect.getAnimation().setRepeatCount(1);
            effect.getAnimation().setAnimationListener(new BaseAnimation.BaseAnimationListener() {
                @Override
                public void onStop() {
                    effect.setVisible(false);
                }
            });
            effect.getAnimation().start();
        }
    }

    /**
     * createCraterSprites must return at least two sprites: the first goes to the destroy alpha
     * layer and the second to the destroy colour layer, both at the same point.
     */
    public static void addCraterEffect(PlayStage stage, float x, float y, int craterType) {
        Sprite[] crators = SpriteManager.getInstance().createCraterSprites(craterType);

        crators[0].setPosition(x, y);
        stage.getDestroyAlphaLayer().addChild(crators[0]);

        crators[1].setPosition(x, y);
        stage.getDestroyColorLayer().addChild(crators[1]);
    }
}
