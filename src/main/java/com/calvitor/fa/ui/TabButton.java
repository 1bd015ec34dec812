/*
 * A two-image tab button that shows one sprite at a time, adding and removing children as its
 * state changes. Its size comes from the default image, and only that image is attached at first.
 * A touch listener turns a press followed by a release inside the button into one onButtonClick
 * call on the listener. Any other end to the touch just clears the pressed flag.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.Sprite;

public class TabButton extends BaseButton {
    protected Sprite mDefaultSprite;
    protected Sprite mPressedSprite;

    public TabButton(String defTex, String pressedTex) {
        mDefaultSprite = new Sprite(defTex);
        mPressedSprite = new Sprite(pressedTex);

        setWidthHeight(mDefaultSprite.getWidth(), mDefaultSprite.getHeight());

        addChild(mDefaultSprite);

        this.addOnTouchListener(new ButtonTouchListener(this) {

            @Override
            public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget sourceWidget) {
                // Records the press; a click fires later only if this flag is still set on the
                // release inside.
                TabButton.this.isTouchDown = true;
                TabButton.this.touchDownTime = System.currentTimeMillis();
                return true;
            }

            // Moving in or out changes nothing, not even the visual state; the events are only
            // consumed.
            @Override
            public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget sourceWidget) {
                return true;
            }

            @Override
            public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget sourceWidget) {
                return true;
            }

            @Override
            public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget sourceWidget) {
                // A release with no prior touch-down here fires no click, and the flag is cleared
                // after firing so that one press gives one click.
                if (TabButton.this.isTouchDown) {
                    if (TabButton.this.listener != null) {
                        TabButton.this.listener.onButtonClick(eventSource);
                    }
                    TabButton.this.isTouchDown = false;
                }

                return true;
            }

            @Override
            public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget sourceWidget) {
                TabButton.this.isTouchDown = false;
                return true;
            }

            @Override
            public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget sourceWidget) {
                TabButton.this.isTouchDown = false;
                return true;
            }
        });
    }

    @Override
    public void switchState(WidgetState newState) {
        // Returning early on an unchanged state keeps a sprite from being added twice.
        if (state != newState) {
            // PRESSED and SELECTED share mPressedSprite; any other state adds or removes nothing,
            // so DEFAULT to DISABLED leaves no sprite attached.
            switch (state) {
            case DEFAULT:
                removeChild(mDefaultSprite);
                break;
            case PRESSED:
                removeChild(mPressedSprite);
                break;
            case SELECTED:
                removeChild(mPressedSprite);
                break;
            default:
                break;
            }

            switch (newState) {
            case DEFAULT:
                addChild(mDefaultSprite);
                break;
            case PRESSED:
                addChild(mPressedSprite);
                break;
            case SELECTED:
                addChild(mPressedSprite);
                break;
            default:
                break;
            }

            state = newState;
        }
    }
}
