/*
 * Shows the player's own world boss ranking row: the inherited rank row plus a gift pack button
 * beside the rank view. Each new entry picks a gift layout from its state and the rank manager's
 * isServerGiftShow flag. That layout is stored in giftType so layoutSelf can place the pack
 * button. Clicks on either gift button become reward requests for the current user.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.widgetbean.WorldBossRankInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MyWorldBossRankItemWidget extends WorldBossRankItemWidget implements
        BaseButton.ClickListener {
    /**
     * Null until the first choice, so the first chooseMyRankViewByGifeType call always applies its
     * branch.
     */
    private MyRankItemWidget.MyRankGiftType giftType;
    private GiftButton giftPackButton;

    /**
     * Hides the inherited divider and keeps the row hidden until setMyWorldBossRankItemData gets a
     * non-null entry.
     */
    public MyWorldBossRankItemWidget() {
        super();
        line.setVisible(false);
        giftPackButton = new GiftButton();
        giftPackButton.setClickListener(this);
        setWidthHeight(558.0f, 48.0f);
        addChild(giftPackButton);
        setVisible(false);
    }

    /**
     * Null only hides the row. State 0 or 2 gives NoGift. State 1 gives HaveGift only while the
     * server gift flag is on, so state 1 with the flag off also falls back to NoGift.
     */
    public void setMyWorldBossRankItemData(WorldBossRankInfo rankInfo) {
        if (rankInfo == null) {
            setVisible(false);
        } else {
            setVisible(true);
            setWorldBossRankItemData(rankInfo);
            if (rankInfo.getState() == 0
                    || rankInfo.getState() == 2) {
                chooseMyRankViewByGifeType(MyRankItemWidget.MyRankGiftType.NoGift);
            } else if (rankInfo.getState() == 1
                    && ClientDataManager.getInstance().getWorldBossRankManager()
                            .isServerGiftShow()) {
                chooseMyRankViewByGifeType(MyRankItemWidget.MyRankGiftType.HaveGift);
            } else {
                chooseMyRankViewByGifeType(MyRankItemWidget.MyRankGiftType.NoGift);
            }
            // Runs even when chooseMyRankViewByGifeType skipped its own layout because the type
            // was unchanged.
            layoutSelf();
        }
    }

    /**
     * The inherited gift button shows only for state 2 with the server flag on, and is made
     * touchable when shown.
     */
    @Override
    protected void showGiftButtonByServerRequest() {
        if (isShowGiftButton()) {
            giftButton.setVisible(true);
            giftButton.isTouchable(true);
        } else {
            giftButton.setVisible(false);
        }
    }

    public boolean isShowGiftButton() {
        if (worldBossRankInfo.getState() == 2
                && ClientDataManager.getInstance().getWorldBossRankManager()
                        .isServerGiftShow()) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when the type changes, so repeated entries of the same type skip both the
     * visibility updates and this layout call.
     */
    private void chooseMyRankViewByGifeType(MyRankItemWidget.MyRankGiftType giftType) {
        if (this.giftType != giftType) {
            switch (giftType) {
            case NoGift:
                giftPackButton.setVisible(false);
                rankView.setVisible(true);
                giftButton.setVisible(isShowGiftButton());
                break;
            case HaveGift:
                giftPackButton.setVisible(true);
                rankView.setVisible(true);
                giftButton.setVisible(false);
                break;
            default:
                break;
            }
            this.giftType = giftType;
            layoutSelf();
        }
    }

    /**
     * Only HaveGift needs extra placement: the pack button's left-center is pinned to rankView's
     * right-center with no offset.
     */
    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        if (giftType != null) {
            switch (giftType) {
            case HaveGift:
                LayoutUtil.layout(giftPackButton, AlignType.LEFT_CENTER,
                        rankView, AlignType.RIGHT_CENTER, 0.0f, 0.0f);
                break;
            default:
                break;
            }
        }

    }

    /**
     * The pack button loads the reward list for the current user and the manager's boss list id;
     * the inherited gift button requests reward details instead.
     */
    @Override
    public void onButtonClick(AbstractWidget button) {
        if (button == giftPackButton) {
            RpcClient.getInstance().rpcWorldBoss.loadWorldBossRewardList(
                    UserInfo.getInstance().getUserId(),
                    ClientDataManager.getInstance().getWorldBossRankManager()
                            .getBossListAid());
        } else if (button == giftButton) {
            // 处理玩家领取礼物请求
            ClientDataManager.getInstance().getWorldBossRankManager()
                    .sendGetWorldBossRewardDetailRequest(
                            UserInfo.getInstance().getUserId());
        }
    }

    /**
     * Rank 0 shows the not-on-list image. Any other rank, 1 to 3 included, is plain text with
     * every place image hidden.
     */
    @Override
    protected void setRankNumber(WorldBossRankInfo bossRankInfo) {
        // 排名为0表示未上榜
        if (bossRankInfo.getRank() == 0) {
            notonImage.setVisible(true);
            rankNumberTextView.setVisible(false);
            firstPlace.setVisible(false);
            secondPlace.setVisible(false);
            thirdPlace.setVisible(false);
        } else {
            notonImage.setVisible(false);
            rankNumberTextView.setVisible(true);
            firstPlace.setVisible(false);
            secondPlace.setVisible(false);
            thirdPlace.setVisible(false);
            rankNumberTextView.setText(bossRankInfo.getRank() + "");
        }
    }
}
