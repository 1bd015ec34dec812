/*
 * Modal message window that shows wrapped text over a dimmed background, with one confirm button
 * or a confirm and a cancel button, chosen by NotifyStyle. The four-argument constructor runs
 * initResource, addChildItems and createButtonListeners in that order, because each step uses the
 * buttons the one before it created. Callers set the message with setText and then register
 * callbacks. A click hides the window and then runs the matching callback, and the back key does
 * the same with its own callback.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 自定义弹出窗口，显示信息
 * 
 */
public class NotifyWindow extends Window implements BaseButton.ClickListener {

    /**
     * Picks which buttons exist: sure gives one button and sureAndCancle gives two. Every later
     * branch keys on this value, so a null style leaves both buttons null and unplaced.
     */
    public static enum NotifyStyle {
        sure, sureAndCancle
    }

    protected SceneNode bg;
    protected PlainText info;
    protected BitmapButton sureButton;

    protected BitmapButton cancelButton;

    protected NotifyStyle style;

    /**
     * Callbacks stay set after they run; only setText and the setters replace them.
     */
    protected Runnable okRunnable;

    protected Runnable cancelRunnable;
    protected Runnable backKeyRunnable;

    public NotifyWindow(final String name, final float width, final float height) {
        this(NotifyStyle.sure, name, width, height);
    }

    public NotifyWindow(final NotifyStyle style, final String name, final float width, final float height) {

        super(name, width, height, IAnimationView.AnimStyle.JumpOut);
        this.setBackgroundAlpha(0.4f);

        this.style = style;

        initResource();

        addChildItems();

        createButtonListeners();
    }

    /**
     * This constructor only stores the style; bg, info and the buttons stay null, and nothing is
     * added or wired here.
     */
    public NotifyWindow(final NotifyStyle style, final String name, final float width, final float height,
            final IAnimationView.AnimStyle animStyle) {

        super(name, width, height, animStyle);

        this.style = style;
    }

    private void initResource() {

        bg = new Sprite("ui/both/flee_frame_bg");

        // Text wraps at 330 units wide with 30 units between lines, hanging from the top anchor
        // set in layoutSelf.
        DrawPrefference prefference = new DrawPrefference();
        prefference.setLineWrap(true);
        prefference.setWrapedWidth(330);
        prefference.setLineMargin(30);

        info = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("comic_0", 28, true, 0xFF2C1D05), prefference);
        info.setText("");

        if (style == NotifyStyle.sure) {
            sureButton = genOkButton();
        } else if (style == NotifyStyle.sureAndCancle) {
            sureButton = genYesButton();
            cancelButton = genNoButton();
        }

    }

    /*
    * 调用此方法会清空所有回调，之后需要用setRunnable(Runnable runnable)等方法重新设置
    */
    public void setText(final String text) {

        // Because the callbacks are wiped below, call setText first and the set*Runnable methods
        // afterwards; the reverse order loses them.
        info.setText(text);

        okRunnable = null;
        cancelRunnable = null;
        backKeyRunnable = null;

        // Re-layout only when already in the scene; otherwise layout is left for later.
        if (isInScene()) {
            layout();
        }
    }

    protected void addChildItems() {

        addChild(bg);
        addChild(info);
        if (style == NotifyStyle.sure) {
            addChild(sureButton);
        } else if (style == NotifyStyle.sureAndCancle) {
            addChild(sureButton);
            addChild(cancelButton);
        }

    }

    protected void createButtonListeners() {
        if (style == NotifyStyle.sure) {
            sureButton.setClickListener(this);
        } else if (style == NotifyStyle.sureAndCancle) {
            sureButton.setClickListener(this);
            cancelButton.setClickListener(this);
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // The background is stretched to the window size first because info and the buttons are
        // all placed relative to bg.
        bg.setWidthHeight(getWidth(), getHeight());

        // 坐标要与资源对应
        LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

        LayoutUtil.layout(info, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 0, -40);
        if (style == NotifyStyle.sure) {
            // A single button sits centered, 44 units above the bottom edge.
            LayoutUtil.layout(sureButton, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM, 0, 44);
        } else if (style == NotifyStyle.sureAndCancle) {
            // With two buttons, sure sits 70 units in from the left edge and cancel 70 in from the
            // right, both 44 above the bottom.
            LayoutUtil.layout(sureButton, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 70, 44);
            LayoutUtil.layout(cancelButton, AlignType.RIGHT_BOTTOM, bg, AlignType.RIGHT_BOTTOM, -70, 44);
        }
    }

    @Override
    public void onButtonClick(final AbstractWidget button) {

        // The click sound plays for every click, even from a widget that is neither button.
        HUB.soundManager.playSound(Sounds.snd_3);

        if (button == sureButton) {
            // Hiding comes before the callback, and a null callback just closes the window.
            hide();
            if (okRunnable != null) {
                okRunnable.run();
            }
        } else if (button == cancelButton) {
            hide();
            if (cancelRunnable != null) {
                cancelRunnable.run();
            }
        }
    }

    public void setRunnable(final Runnable runnable) {
        this.okRunnable = runnable;
    }

    public void setCancelRunnable(final Runnable runnable) {
        this.cancelRunnable = runnable;
    }

    public void setBackKeyRunnable(Runnable runable) {
        this.backKeyRunnable = runable;
    }

    @Override
    protected boolean onKeyBack() {
        // Without a back-key callback the window stays open, yet true is still returned, so the
        // back press is consumed either way.
        if (backKeyRunnable != null) {
            hide();
            backKeyRunnable.run();
        }
        return true;
    }
}
