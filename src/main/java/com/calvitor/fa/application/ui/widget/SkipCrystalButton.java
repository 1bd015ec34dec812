/*
 * Builds a skip button that shows a crystal count beside the skip graphic. A TextBgButton is the
 * background, and a fixed 50×30 node on its right side holds the count text. The widget takes the
 * inner button's size, so its layout depends on those textures. setUseCrystalText updates the
 * count and whether the skip label shows, then lays the widget out again.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class SkipCrystalButton extends BaseButton {
    protected TextBgButton crystalButton;
    protected SceneNode targetUseCrystalView;
    protected PlainText useCrystalText;

    public SkipCrystalButton() {
        crystalButton = new TextBgButton("ui/main/skip_a", "ui/main/skip_b", "ui/main/skip_a", "ui/main/skip");
        crystalButton.layout(AlignType.CENTER, AlignType.CENTER, -17, 3);

        targetUseCrystalView = new SceneNode();
        targetUseCrystalView.setWidthHeight(50, 30);
        useCrystalText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xFF0E5281));

        addChild(crystalButton);
        addChild(targetUseCrystalView);
        targetUseCrystalView.addChild(useCrystalText);

        setOnTouchListener();

        // Sized after the children are added so the whole widget matches the inner button, which
        // layoutSelf pins to the top-left corner.
        setWidthHeight(crystalButton.getWidth(), crystalButton.getHeight());
    }

    /**
     * isUseSkipText shows or hides the inner button's own text; for example (5, false) hides it
     * and shows "5" in the count box.
     */
    public void setUseCrystalText(int useCrystalCount, boolean isUseSkipText) {
        crystalButton.getTextNode().setVisible(isUseSkipText);
        useCrystalText.setText("" + useCrystalCount);
        layoutSelf();
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        LayoutUtil.layoutToParent(crystalButton, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        // The count box sits 10 units in from the right edge and is vertically centered; the text
        // is then centered inside it.
        LayoutUtil.layoutToParent(targetUseCrystalView, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -10, 0);
        layoutCrystalText();
    }

    protected void layoutCrystalText() {
        LayoutUtil.layoutToParent(useCrystalText, AlignType.CENTER, AlignType.CENTER);
    }

    protected void setOnTouchListener() {
        // The listener is built around this widget rather than the inner crystalButton.
        ButtonTouchListener listener = new ButtonTouchListener(this);
        addOnTouchListener(listener);
    }
}
