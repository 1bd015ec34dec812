/*
 * A bitmap button with a label node centred on it. The label is either a sprite made from a
 * texture name or a scene node the caller supplies, and each form comes with or without a disabled
 * background.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class TextBgButton extends BitmapButton {
    /**
     * Label node set by both construction paths; subclasses reach it directly.
     */
    protected SceneNode mText;

    public TextBgButton(String defTex, String pressedTex, String textTex) {
        super(defTex, pressedTex);
        addTextSprite(textTex);
    }

    public TextBgButton(String defTex, String pressedTex, String disableTex, String textTex) {
        super(defTex, pressedTex, disableTex);
        addTextSprite(textTex);
    }

    public TextBgButton(String defTex, String pressedTex, SceneNode text) {
        super(defTex, pressedTex);
        addPlainText(text);
    }

    public TextBgButton(String defTex, String pressedTex, String disableTex, SceneNode text) {
        super(defTex, pressedTex, disableTex);
        addPlainText(text);
    }

    private void addPlainText(SceneNode text) {
        mText = text;
        addChild(mText);
        LayoutUtil.layoutToParent(mText, AlignType.CENTER, AlignType.CENTER);
    }

    private void addTextSprite(String textTex) {
        mText = new Sprite(textTex);
        addChild(mText);
        LayoutUtil.layoutToParent(mText, AlignType.CENTER, AlignType.CENTER);
    }

    /**
     * Re-aligns the label against the button from one alignment to another, shifted by the given
     * offsets, replacing the first centring.
     */
    public void layout(AlignType from, AlignType to, float offsetX, float offsetY) {
        LayoutUtil.layoutToParent(mText, from, to, offsetX, offsetY);
    }

    public SceneNode getTextNode() {
        return mText;
    }

}
