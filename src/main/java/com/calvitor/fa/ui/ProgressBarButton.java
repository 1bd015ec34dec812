/*
 * A power button built on a bitmap button: it stacks a progress bar, a centred pow icon and a
 * hidden full-charge glow, in that child order. The enable/disable pair swaps every texture
 * between its normal and "not" variant by name. The pow-max pair toggles touchability, the glow's
 * pulsing tween and the icon texture. disableButton also calls disablePowMax, while enableButton
 * leaves the pow-max state as it was.
 */
package com.calvitor.fa.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class ProgressBarButton extends BitmapButton {
    private final static String POW_BASE_PATH = "ui/battle/";
    
    private ProgressBar progressBar; 
    private Sprite fullEffect;
    private Sprite _powImageView;
    /**
     * Child index of the fill inside progressBar; the background sits at 1 - fillIndex.
     */
    private int fillIndex;
    
    public ProgressBarButton(ProgressBar.ProgressType type) {
        super(POW_BASE_PATH + "pow_1", POW_BASE_PATH + "pow_1");
        
        switch (type) {
        case Rect:
            progressBar = new ProgressBar(POW_BASE_PATH + "pow_3", POW_BASE_PATH + "pow_2");
            // With MaskBack the background is child 0 and the fill is child 1.
            fillIndex = 1;
            progressBar.setPercent(0f);
            this.addChild(progressBar);
            break;
        // fillIndex keeps its default of 0 here, because MaskFront adds the fill first and the
        // background second.
        case Circle:
            progressBar = new ProgressBar(POW_BASE_PATH + "pow_3", POW_BASE_PATH + "pow_2", type, ProgressBar.MaskType.MaskFront);
            progressBar.setPercent(0f);
            this.addChild(progressBar);
            break;
        }
        
        addPowSprite();
        addFullEffectSprite();
    }

    public void addFullEffectSprite() {
        fullEffect = new Sprite("ui/main/pow_3ok");
        fullEffect.setAnchorPoint(0.5f, 0.5f);
        fullEffect.setVisible(false);
        addChild(fullEffect);
        LayoutUtil.layoutToParent(fullEffect, AlignType.CENTER, AlignType.CENTER);
    }
    
    public void addPowSprite() {
        _powImageView = new Sprite(POW_BASE_PATH + "pow_4");
        addChild(_powImageView);
        LayoutUtil.layoutToParent(_powImageView, AlignType.CENTER, AlignType.CENTER);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showFullEffect() {
        // The visibility check stops a repeated call from restarting the pulse, and killTarget
        // clears any tweens left on the sprite before the new sequence starts.
        if (!fullEffect.isVisible()) {
            HUB.tweenManager.killTarget(fullEffect);
            fullEffect.setVisible(true);
            // The scale is set to 1, grows to 1.2 over 0.5 s and returns to 1 over 0.5 s; then
            // alpha fades to 0 over 1 s and yoyos 10000 times, so the glow pulses for about 10000
            // seconds unless hideFullEffect kills it first.
            Timeline.createSequence()
                    .push(Tween.set(fullEffect, SceneNode.SceneNodeAccessor.SCALE_XY).target(1.0f, 1.0f))
                    .push(Tween.to(fullEffect, SceneNode.SceneNodeAccessor.SCALE_XY, 0.5f).target(1.2f, 1.2f))
                    .push(Tween.to(fullEffect, SceneNode.SceneNodeAccessor.SCALE_XY, 0.5f).target(1.0f, 1.0f))
                    .push(Tween.to(fullEffect, SceneNode.SceneNodeAccessor.ALPHA, 1f).target(0f)
                            .ease(Linear.INOUT).repeatYoyo(10000, 0))
                    .start(HUB.tweenManager);
        }
    }

    public void hideFullEffect() {
        fullEffect.setVisible(false);
        HUB.tweenManager.killTarget(fullEffect);
    }
    
    public void disablePowMax() {
        isTouchable(false);
        hideFullEffect();
        _powImageView.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_4"));
    }
    
    public void enablePowMax() {
        isTouchable(true);
        showFullEffect();
        _powImageView.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_5"));
    }
    
    public void disableButton() {
        mDefaultSprite.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_1not"));
        mPressedSprite.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_1not"));
        mDisabledSprite.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_1not"));
        
        // getChild(fillIndex) is the fill and getChild(1 - fillIndex) is the background; for
        // Circle, fillIndex 0 gives the fill and 1 gives the background.
        progressBar.getChild(fillIndex).setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_2not"));
        progressBar.getChild(1 - fillIndex).setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_3not"));
        
        // Flags the progress as dirty after its texture was swapped.
        progressBar.getProgress().setDirtyFlag();
        
        disablePowMax();
    }
    
    public void enableButton() {
        mDefaultSprite.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_1"));
        mPressedSprite.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_1"));
        mDisabledSprite.setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_1"));
        
        progressBar.getChild(fillIndex).setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_2"));
        progressBar.getChild(1 - fillIndex).setTexture(HUB.textureManager.getTextureByName(POW_BASE_PATH + "pow_3"));
        
        // Same as in disableButton; pow-max is not re-enabled here.
        progressBar.getProgress().setDirtyFlag();
    }
}
