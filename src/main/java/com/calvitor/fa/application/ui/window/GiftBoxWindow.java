/*
 * Runs a pop-up gift box pick: six closed boxes appear and a 20-second countdown starts when the
 * show animation begins. The player clicks a box, or box 0 opens when the countdown runs out;
 * opening fills it with the server reward equipment, sends the reward request and fills the other
 * boxes with not-yet-shown equipment. Two seconds later the remaining closed boxes switch to the
 * perspective style, and two seconds after that the window pops itself. Each stage is a
 * millisecond timer guarded by a flag and advanced in update, and onExit resets flags, timers and
 * box styles so the window can be shown again. setGiftBoxData must run before any box opens, since
 * opening reads giftBoxBean.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.widgetbean.EquipmentInfo;
import com.calvitor.fa.application.model.widgetbean.GiftBoxBean;
import com.calvitor.fa.application.ui.widget.GiftBoxWidget;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftBoxWindow extends JumpOutWindow implements BaseButton.ClickListener
{
    private GiftBoxBean giftBoxBean;
    /**
     * Stage flags: only one timer runs at a time, each started by the stage before it.
     */
    private boolean isCountDownBegin;
    private boolean isGiftBoxOpen;
    private boolean isStartShowOtherBox;
    private boolean isStartExitGIftBoxWindow;
    /**
     * Millisecond budgets decremented by dt in update; resetGiftBoxWindow restores them with the
     * same literals, so a change here must be mirrored there.
     */
    private int count_donw_time = 20 * 1000;
    private int show_other_box_time = 2 * 1000;
    private int exit_gift_box_window_time = 2 * 1000;
    /**
     * Last whole second written to countDownText; the text is only rebuilt when this changes.
     */
    private int timeBuffer;
    
    private final int GIFT_BOX_COUNT = 6;

    private List<GiftBoxWidget> giftBoxs = new ArrayList<GiftBoxWidget>();

    private Sprite bg;

    private PlainText countDownText;

    public GiftBoxWindow(String name, float width, float high)
    {
        super(name, width, high);

        bg = new Sprite("ui/battle/card_bg");
        addChild(bg);
        for (int i = 0; i < GIFT_BOX_COUNT; i++)
        {
            GiftBoxWidget giftBoxWidget = new GiftBoxWidget();
            giftBoxWidget.choseBoxStyle(GiftBoxWidget.GiftBoxStyle.boxClose);
            giftBoxWidget.setClickListener(this);
            giftBoxs.add(giftBoxWidget);
            addChild(giftBoxWidget);
        }

        // Hidden and set to "20" until startReadyState makes it visible.
        countDownText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 24, true, -271069));

        countDownText.setVisible(false);
        countDownText.setText("20");
        addChild(countDownText);
    }

    public void setGiftBoxData(GiftBoxBean giftBoxBean)
    {
        this.giftBoxBean = giftBoxBean;

    }

    @Override
    public void update(long dt)
    {
        super.update(dt);
        if (isCountDownBegin)
        {
            // Example: from 20000 with dt 16 the timer reads 19984, and integer division gives 19,
            // so the label drops to 19 on the first frame.
            count_donw_time -= dt;
            if (count_donw_time < 0)
            {
                // Clamped so the label ends on 0; the auto-open is skipped if a box is already
                // open.
                count_donw_time = 0;
                isCountDownBegin = false;
                autoOpenGiftBox(0);
            }
            int countDownTime = count_donw_time / 1000;
            if (timeBuffer != countDownTime)
            {
                timeBuffer = countDownTime;
                countDownText.setText(countDownTime + "");
            }
        }
        // Only set after a box has opened, so the reveal waits for a choice or the timeout.
        if (isStartShowOtherBox)
        {
            show_other_box_time -= dt;
            if (show_other_box_time < 0)
            {
                show_other_box_time = 0;
                isStartShowOtherBox = false;
                showOtherGiftBox();
            }
        }

        if (isStartExitGIftBoxWindow)
        {
            exit_gift_box_window_time -= dt;
            if (exit_gift_box_window_time < 0)
            {
                exit_gift_box_window_time = 0;
                isStartExitGIftBoxWindow = false;
                // Last stage: pops the window once its 2-second wait has passed.
                getWindowManager().popWindow();
            }
        }

    }

    /**
     * The loop ends up calling clickGiftBoxArrange(boxId) only when boxId is an index of giftBoxs;
     * other values do nothing.
     */
    private void autoOpenGiftBox(int boxId)
    {
        if (isGiftBoxOpen)
        {
            return;
        }
        for (int i = 0; i < giftBoxs.size(); i++)
        {
            if (boxId == i)
            {
                clickGiftBoxArrange(i);
            }
        }
    }

    @Override
    protected void layoutSelf()
    {
        super.layoutSelf();
        LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        LayoutUtil.layout(countDownText, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 20, -9);
        layoutGiftBoxs();
    }

    /**
     * Lays the boxes out three per row, all using the first box's size. padding splits the spare
     * width into four equal gaps: width 600 and box width 150 give (600 - 450) / 4 = 37.5, so x
     * offsets 37.5, 225 and 412.5. Boxes 3 to 5 repeat those x offsets on a second row placed a
     * box height plus 120 down.
     */
    protected void layoutGiftBoxs()
    {
        float padding = 0;//图片间的距离
        float giftBoxW = 0;
        float giftBoxH = 0;
        if (giftBoxs.size() > 0)
        {
            giftBoxW = giftBoxs.get(0).getWidth();
            giftBoxH = giftBoxs.get(0).getHeight();
            padding = (getWidth() - 3 * giftBoxW) / 4;
        }
        for (int i = 0; i < giftBoxs.size(); i++)
        {
            if (i < 3)
            {
                LayoutUtil.layoutToParent(giftBoxs.get(i), AlignType.LEFT_TOP, AlignType.LEFT_TOP, (giftBoxW + padding) * i + padding, -80);
            }else
            {
                LayoutUtil.layoutToParent(giftBoxs.get(i), AlignType.LEFT_TOP, AlignType.LEFT_TOP, (giftBoxW + padding) * (i-3) + padding, -(120 + giftBoxH));
            }

        }

    }

    /**
     * Called from onShowAnimationStart, so the countdown does not run during construction or
     * before the window is shown.
     */
    private void startReadyState()
    {
        isCountDownBegin = true;
        countDownText.setVisible(true);
    }

    /**
     * Run from onExit so a reused window starts again from closed boxes and full timers.
     */
    private void resetGiftBoxWindow()
    {
        isGiftBoxOpen = false;
        isCountDownBegin = false;
        isStartShowOtherBox = false;
        isStartExitGIftBoxWindow = false;
        count_donw_time = 20 * 1000;
        show_other_box_time = 2 * 1000;
        exit_gift_box_window_time = 2 * 1000;
        for (int i = 0; i < giftBoxs.size(); i++)
        {
            GiftBoxWidget giftBoxWidget = giftBoxs.get(i);
            giftBoxWidget.choseBoxStyle(GiftBoxWidget.GiftBoxStyle.boxClose);
        }
    }

    /**
     * Returns early for an index past the list or when a box is already open, so only the first
     * pick counts and a late auto-open is ignored.
     */
    private void clickGiftBoxArrange(int clickId)
    {
        if (clickId >= giftBoxs.size() || isGiftBoxOpen)
        {
            return;
        }
        HUB.soundManager.playSound(Sounds.snd_46);
        GiftBoxWidget userClickGiftBox = giftBoxs.get(clickId);
        // Requires giftBoxBean from setGiftBoxData; the chosen box always shows the server reward.
        userClickGiftBox.setGiftBoxData(giftBoxBean.getServerRewardEquipment());
        userClickGiftBox.choseBoxStyle(GiftBoxWidget.GiftBoxStyle.boxOpen);
        rewardGift();
        // Set only after the reward request has gone out.
        isGiftBoxOpen = true;
        for (int i = 0; i < giftBoxs.size(); i++)
        {
            GiftBoxWidget giftBox = giftBoxs.get(i);
            if (i != clickId)
            {
                // Asked once per other box; when it returns null that box keeps whatever data it
                // already had.
                EquipmentInfo equipmentInfo = giftBoxBean.findUnShowEquipment();
                if (equipmentInfo != null)
                {
                    giftBox.setGiftBoxData(equipmentInfo);
                }
            }
        }
        // Starts the 2-second wait before the other boxes are revealed.
        isStartShowOtherBox = true;
    }

    /**
     * Only boxes still closed change style, so the opened box keeps its open look; then the exit
     * timer starts.
     */
    private void showOtherGiftBox()
    {
        for (int i = 0; i < giftBoxs.size(); i++)
        {
            GiftBoxWidget giftBoxWidget = giftBoxs.get(i);
            if (giftBoxWidget.getBoxStyle() == GiftBoxWidget.GiftBoxStyle.boxClose)
            {
                giftBoxWidget.choseBoxStyle(GiftBoxWidget.GiftBoxStyle.boxPerspective);
            }

        }

        isStartExitGIftBoxWindow = true;
    }

    /**
     * Finds the box whose inner button was clicked and opens it through the same path as the
     * timeout.
     */
    @Override
    public void onButtonClick(AbstractWidget button)
    {
        for (int i = 0; i < giftBoxs.size(); i++)
        {
            if (button == giftBoxs.get(i).getGiftBoxButton())
            {
                clickGiftBoxArrange(i);
            }
        }
    }

    /**
     * Protected, so a subclass can send a different reward request; this one asks the world boss
     * rank manager for the battle reward.
     */
    protected void rewardGift()
    {
        ClientDataManager.getInstance().getWorldBossRankManager().sendRewardWorldBossBattleRequest();
    }

    @Override
    public void onShowAnimationStart(IAnimationView view)
    {
        super.onShowAnimationStart(view);
        startReadyState();
    }

    /**
     * Back key pops the window at once, skipping any timers still running, and reports the key as
     * handled.
     */
    @Override
    protected boolean onKeyBack()
    {
        extiGiftBoxWindow();
        return true;
    }

    private void extiGiftBoxWindow()
    {
        getWindowManager().popWindow();
    }

    @Override
    protected void onExit()
    {
        super.onExit();
        resetGiftBoxWindow();
    }
}
