/*
 * Builds a progress bar from a background sprite and a fill, which is either a rectangular or a
 * circular texture progress, both sized to the background. The mask type changes only the order in
 * which the two are added as children. Reads and writes of the percent go straight to the fill.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.Sprite;

public class ProgressBar extends Sprite {
    public static enum ProgressType {
        Rect, Circle
    }

    public static enum MaskType {
        MaskBack, MaskFront
    }

    private MaskType maskType = MaskType.MaskBack;
    private ProgressType type;
    private TextureProgress progress;
    private Sprite mask;

    public ProgressBar(String barBg, String barFg, ProgressType type, MaskType maskType) {
        mask = new Sprite(barBg);
        this.type = type;

        // Switching on a null type throws a NullPointerException, so type must not be null.
        switch (this.type) {
        case Rect:
            progress = new RectProgress(barFg);
            break;
        case Circle:
            progress = new CircleProgress(barFg, true);
            break;
        }

        progress.setWidthHeight(mask.getWidth(), mask.getHeight());
        setWidthHeight(mask.getWidth(), mask.getHeight());

        this.maskType = maskType;
        // MaskBack makes the background child 0 and the fill child 1, and MaskFront does the
        // reverse; ProgressBarButton indexes the children by this order.
        switch (this.maskType) {
        case MaskBack:
            addChild(mask);
            addChild(progress);
            break;
        case MaskFront:
            addChild(progress);
            addChild(mask);
            break;
        }

    }

    public ProgressBar(String barBg, String barFg) {
        this(barBg, barFg, ProgressType.Rect, MaskType.MaskBack);
    }

    public void hideBarBg() {
        mask.setVisible(false);
    }

    public TextureProgress getProgress() {
        return progress;
    }

    public void setPercent(float percent) {
        progress.setPercent(percent);
    }

    public float getPercent() {
        return progress.getPercent();
    }
}
