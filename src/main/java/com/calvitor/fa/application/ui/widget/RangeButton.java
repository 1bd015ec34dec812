/*
 * Plain button of a given size with no images of its own, reacting to touch through a
 * ButtonTouchListener registered in the constructor.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.ui.BaseButton;

@SuppressWarnings("deprecation")
public class RangeButton extends BaseButton {

    public RangeButton(float width, float height) {
        setWidthHeight(width, height);
        setOnTouchListener();
    }

    protected void setOnTouchListener() {
        ButtonTouchListener buttonTouchListener = new ButtonTouchListener(this);
        addOnTouchListener(buttonTouchListener);
    }

}
