/*
 * Background for the battle end screen. By default it shows the plain background and its line.
 * choseBattleEndStyleStage switches to the world boss look for a win or a loss: it hides the line
 * and shows the result background, the title background and the matching title. No method here
 * hides the world boss sprites again, so once a style is chosen the widget keeps it.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class BattleEndBgWidget extends AbstractWidget {
    private Sprite bg;
    private Sprite bgLine;
    private Sprite worldBossBattleBg;
    private Sprite worldBossBattleTitleBg;
    private Sprite worldBossBattleWinTitle;
    private Sprite worldBossBattleLoseTitle;

    /**
     * The plain background and line start visible. The world boss sprites start hidden until
     * choseBattleEndStyleStage shows them.
     */
    public BattleEndBgWidget() {
        bg = new Sprite("ui/battle/total_bg");
        bgLine = new Sprite("ui/battle/total_bgf");
        worldBossBattleBg = new Sprite("ui/battle/result_bg0");
        worldBossBattleTitleBg = new Sprite("ui/battle/result_bg");
        worldBossBattleWinTitle = new Sprite("ui/battle/result_bg2");
        worldBossBattleLoseTitle = new Sprite("ui/battle/result_bg1");

        addChild(bg);
        addChild(bgLine);
        addChild(worldBossBattleBg);
        addChild(worldBossBattleTitleBg);
        addChild(worldBossBattleWinTitle);
        addChild(worldBossBattleLoseTitle);

        worldBossBattleBg.setVisible(false);
        worldBossBattleTitleBg.setVisible(false);
        worldBossBattleWinTitle.setVisible(false);
        worldBossBattleLoseTitle.setVisible(false);

        // Size comes from the plain background, and every other sprite is positioned against it.
        setWidthHeight(bg.getWidth(), bg.getHeight());
    }

    public void choseBattleEndStyleStage(BattleEndWindow.BattleEndType battleEnd) {
        // Only win and lose change anything; any other BattleEndType value leaves visibility as it
        // was.
        switch (battleEnd) {
            case win:
                bgLine.setVisible(false);
                worldBossBattleBg.setVisible(true);
                worldBossBattleTitleBg.setVisible(true);
                worldBossBattleWinTitle.setVisible(true);
                worldBossBattleLoseTitle.setVisible(false);
                break;
            case lose:
                bgLine.setVisible(false);
                worldBossBattleBg.setVisible(true);
                worldBossBattleTitleBg.setVisible(true);
                worldBossBattleWinTitle.setVisible(false);
                worldBossBattleLoseTitle.setVisible(true);
                break;
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // The background is pinned top-left and everything hangs from it. The line sits 82 off the
        // bottom, and the lose title sits 25 below the top while the win title uses no offset.
        LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        LayoutUtil.layout(bgLine, AlignType.CENTER_BOTTOM, bg,
                AlignType.CENTER_BOTTOM, 0, 82);
        LayoutUtil.layout(worldBossBattleBg, AlignType.CENTER_TOP, bg,
                AlignType.CENTER_TOP);
        LayoutUtil.layout(worldBossBattleTitleBg, AlignType.CENTER_TOP, bg,
                AlignType.CENTER_TOP);
        LayoutUtil.layout(worldBossBattleLoseTitle, AlignType.CENTER_TOP, bg,
                AlignType.CENTER_TOP, 0, 25);
        LayoutUtil.layout(worldBossBattleWinTitle, AlignType.CENTER_TOP, bg,
                AlignType.CENTER_TOP);
    }

    // 隐藏线
    public void hideLine() {
        // Hides only the line and keeps the plain background, unlike choseBattleEndStyleStage,
        // which also shows the world boss sprites.
        bgLine.setVisible(false);
    }
}
