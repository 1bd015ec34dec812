/*
 * A small busy indicator made of a background sprite, a spinning foreground sprite, and one of two
 * label sprites chosen by setViewType. update turns the foreground on every tick, and layoutSelf
 * centres everything on the background.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WaitingWindow extends JumpOutWindow {

    private Sprite bg;
    private Sprite fg;
    private Sprite match;
    private Sprite load;

    public WaitingWindow(String name, float width, float high) {
        super(name, width, high);
        bg=new Sprite("ui/both/loading_a");
        fg=new Sprite("ui/both/loading_b");
        fg.setAnchorPoint(0.5f,0.5f);
        match=new Sprite("ui/both/loading_matching");
        load=new Sprite("ui/both/loading_loading");

        // Both labels start hidden, so no label shows until setViewType picks one; bg and fg stay
        // visible until then.
        match.setVisible(false);
        load.setVisible(false);

        addChild(bg);
        addChild(fg);
        addChild(match);
        addChild(load);
    }

    public enum WaitingViewType{
        nothing,
        loading,
        matching
    }
    /**
     * nothing hides all four sprites and makes the window background fully transparent. loading
     * and matching both show bg and fg, show exactly one label each, and use a background alpha of
     * 0.4.
     */
    public void setViewType(WaitingViewType type){
        switch (type){
            case nothing:
                load.setVisible(false);
                match.setVisible(false);
                bg.setVisible(false);
                fg.setVisible(false);
                setBackgroundAlpha(0.0f);
                break;
            case loading:
                load.setVisible(true);
                match.setVisible(false);
                bg.setVisible(true);
                fg.setVisible(true);
                setBackgroundAlpha(0.4f);
                break;
            case matching:
                load.setVisible(false);
                match.setVisible(true);
                bg.setVisible(true);
                fg.setVisible(true);
                setBackgroundAlpha(0.4f);
                break;
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(bg, AlignType.CENTER,AlignType.CENTER);
        LayoutUtil.layout(fg, AlignType.CENTER,bg,AlignType.CENTER);
        LayoutUtil.layout(match, AlignType.CENTER,bg,AlignType.CENTER);
        LayoutUtil.layout(load, AlignType.CENTER,bg,AlignType.CENTER);
    }

    @Override
    public void update(long dt) {
        super.update(dt);
        // Rotation grows linearly with elapsed time: a dt of 16 adds 3.2, and a dt of 1000 adds
        // 200. The 0.5 anchor set in the constructor makes the sprite spin about its centre.
        fg.setRotation(fg.getRotation()+0.2f*dt);
    }
}
