/*
 * Extends the labelled button with a second label that shows only in the DISABLED state. Unlike
 * TabButton, state changes here hide and show the existing sprites instead of removing and adding
 * children, so this method never changes the child order.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class TwoTextBgButton extends TextBgButton {
    protected SceneNode _mTextDisable;

    public TwoTextBgButton(String defTex, String pressedTex, String disableTex, String textTex, String textDisableTex) {
        super(defTex, pressedTex, disableTex, textTex);
        _mTextDisable = new Sprite(textDisableTex);
        addTextDisable();
    }

    public TwoTextBgButton(String defTex, String pressedTex, String disableTex, SceneNode text, SceneNode textDisable) {
        super(defTex, pressedTex, disableTex, text);
        _mTextDisable = textDisable;
        addTextDisable();
    }

    /**
     * The disabled label starts hidden and is centred like the main label; both constructors set
     * _mTextDisable before calling this.
     */
    private void addTextDisable() {
        _mTextDisable.setVisible(false);
        addChild(_mTextDisable);
        LayoutUtil.layoutToParent(_mTextDisable, AlignType.CENTER, AlignType.CENTER);
    }

    @Override
    public void switchState(WidgetState newState) {
        // Leaving DISABLED hides both the disabled background and the disabled label, and entering
        // it shows both; the main label is never touched here.
        if (state != newState) {
            switch (state) {
            case DEFAULT:
                mDefaultSprite.setVisible(false);
                break;
            case PRESSED:
                mPressedSprite.setVisible(false);
                break;
            case SELECTED:
                mPressedSprite.setVisible(false);
                break;
            case DISABLED:
                mDisabledSprite.setVisible(false);
                _mTextDisable.setVisible(false);
                break;
            default:
                break;
            }

            switch (newState) {
            case DEFAULT:
                mDefaultSprite.setVisible(true);
                break;
            case PRESSED:
                mPressedSprite.setVisible(true);
                break;
            // SELECTED reuses the pressed sprite, so PRESSED to SELECTED hides and then shows the
            // same sprite, and it stays visible.
            case SELECTED:
                mPressedSprite.setVisible(true);
                break;
            case DISABLED:
                mDisabledSprite.setVisible(true);
                _mTextDisable.setVisible(true);
                break;
            default:
                break;
            }

            state = newState;
        }
    }
}
