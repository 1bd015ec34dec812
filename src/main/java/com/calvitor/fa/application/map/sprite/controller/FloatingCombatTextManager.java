/*
 * Shows floating combat numbers on the play stage's effect layer. addCombatText builds a hidden
 * node whose look depends on the text type and attaches it. initAnimation then places it, resets
 * alpha and scale, stops any tweens on it and runs a tween timeline that hides it at the end. The
 * overload that takes a scene node works out the position from that node's bounding box. Each call
 * attaches a new node.
 */
package com.calvitor.fa.application.map.sprite.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.ui.widget.FloatPotionWidget;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FloatingCombatTextManager {
    private BasePlayStageController stageController;

    public FloatingCombatTextManager(BasePlayStageController stageController) {
        this.stageController = stageController;
    }

    public static enum CombatTextType {
        GeneralDamage, CriticalDamage, AddBlood, AddPow
    }

    public void showMessage(CombatTextType type, String msg, SceneNode node) {
        SceneNode view = addCombatText(type, msg);
        initAnimation(type, view, node);
    }

    public void showMessage(CombatTextType type, String msg, float x, float y) {
        SceneNode view = addCombatText(type, msg);
        initAnimation(type, view, x, y);
    }

    protected SceneNode addCombatText(CombatTextType type, String msg) {

        SceneNode view = null;
        // Heal and power gains use FloatPotionWidget with their own font; both damage types are
        // drawn as text with a leading minus sign.
        if (type == CombatTextType.AddBlood) {
            view = new FloatPotionWidget("fonts/texturefont/blood_add", type, msg);
        } else if (type == CombatTextType.AddPow) {
            view = new FloatPotionWidget("fonts/texturefont/pow_add", type, msg);
        } else if (type == CombatTextType.GeneralDamage) {
            TextView tempView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/attack_n_s"));
            tempView.setText("-" + msg);
            view = tempView;
        } else if (type == CombatTextType.CriticalDamage) {
            // Critical damage puts the text on a crit background, both centred, with the text's
            // bottom 20 units from the background's bottom.
            final TextView tempView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/attack_n_b"));
            tempView.setText("-" + msg, true);
            tempView.setAnchorPoint(0.5f,0.5f);
            Sprite critBg = new Sprite("fonts/texturefont/crit_bg");
            critBg.setAnchorPoint(0.5f,0.5f);
            view = new SceneNode();
            view.addChild(critBg);
            view.addChild(tempView);
            LayoutUtil.layout(tempView, AlignType.CENTER_BOTTOM, critBg, AlignType.CENTER_BOTTOM, 0, 20);
        }
        // Bottom-centre anchor makes the given x, y the middle of the text's bottom edge.
        view.setAnchorPoint(0.5f, 0);
        view.setVisible(false);
        stageController.getPlayStage().getEffectLayer().addChild(view);
        return view;
    }

    protected void initAnimation(CombatTextType type, SceneNode view, SceneNode node) {
        Rectangle temp = Rectangle.getTemp();
        node.getBoundingBox(temp);
        // y is the node's box bottom plus half its width plus 10, e.g. bottom 100 and width 60
        // give 140; x is the node's own x.
        float y = temp.getBottom()+temp.getWidth()/2+10;
        Rectangle.releaseTemp(temp);
        float x = node.getX();
        initAnimation(type, view, x, y);
    }

    protected void initAnimation(CombatTextType type, final SceneNode view, float x, float y) {
        view.setVisible(true);
        view.setPosition(x, y);
        view.setAlpha(1);
        view.setScale(1);
        // Stops earlier tweens on this view so they do not fight the new animation.
        HUB.tweenManager.killTarget(view);
        // Critical text pops from scale 0.1 and alpha 0.2 to 1.4 and 0.99 in 0.2 s, holds for 0.8
        // s, then fades to 0 while shrinking to 0.3 in 0.1 s, 1.1 s in all before it is hidden.
        if (type == CombatTextType.CriticalDamage) {
            view.setScale(0.1f);
            view.setAlpha(0.2f);
            Timeline.createSequence().beginParallel().push(Tween.to(view, SceneNode.SceneNodeAccessor.ALPHA, 0.2f).target(0.99f))
                    .push(Tween.to(view, SceneNode.SceneNodeAccessor.SCALE, 0.2f).target(1.4f)).end().pushPause(0.8f)
                    .beginParallel().push(Tween.to(view, SceneNode.SceneNodeAccessor.ALPHA, 0.1f).target(0f))
                    .push(Tween.to(view, SceneNode.SceneNodeAccessor.SCALE, 0.1f).target(0.3f)).end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            // Triggers are set to ANY, but only END hides the view.
                            if (type == TweenCallback.END) {
                                view.setVisible(false);
                            }
                        }
                    }).setCallbackTriggers(TweenCallback.ANY).start(HUB.tweenManager);
        } else {
            // Other text fades to 0.1 with Quart.IN while rising 150 units over 1.5 s; the hiding
            // callback sits on the position tween.
            Timeline.createParallel()
                    .push(Tween.to(view, SceneNode.SceneNodeAccessor.ALPHA, 1.5f).target(0.1f).ease(Quart.IN))
                    .push(Tween.to(view, SceneNode.SceneNodeAccessor.POSITION_Y, 1.5f).target(y + 150).setCallback(
                            new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    if (type == TweenCallback.END) {
                                        view.setVisible(false);
                                    }
                                }
                            }).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
        }
    }
}
