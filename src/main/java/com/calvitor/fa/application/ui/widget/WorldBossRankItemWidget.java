/*
 * One row of the world boss damage leaderboard, at a fixed size of 558 by 48. The constructor
 * builds nested column nodes for rank, name, level and damage inside rankView, plus a separate
 * gift button and a row-wide touch area. setWorldBossRankItemData fills every column from a
 * WorldBossRankInfo and must run before any click, because the click handler reads the stored
 * entry. Clicking the gift asks the rank manager for that user's reward detail. Clicking elsewhere
 * on the row requests the player's profile over RPC and starts an RPC wait.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.widgetbean.WorldBossRankInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossRankItemWidget extends AbstractWidget implements BaseButton.ClickListener {
  public static final int WIDGET_WIDTH = 558;
  public static final int WIDGET_HEIGHT = 48;
  /**
   * Holds the entry last passed to setWorldBossRankItemData; it is null until then, and
   * onButtonClick reads its user id.
   */
  protected WorldBossRankInfo worldBossRankInfo;

  protected Sprite lv = new Sprite("ui/rank/lv");
  protected Sprite lvMy = new Sprite("ui/rank/lvmy");
  protected Sprite damage;
  protected BitmapButton giftButton;
  protected Sprite notonImage;

  /** 排名 */
  protected SceneNode rankNumberView;
  protected TextView rankNumberTextView;

  /** 名字 */
  protected SceneNode nameView;
  protected PlainText nameTextView;
  protected Sprite sex;
  /** level */
  protected SceneNode levelView;
  protected TextView levelText;

  protected SceneNode hitView;
  protected TextView hitCountText;

  /** 底部分割线 */
  protected Sprite line;

  protected SceneNode rankView;
  protected Sprite firstPlace;
  protected Sprite secondPlace;
  protected Sprite thirdPlace;

  protected RangeButton touchClickView;

  public WorldBossRankItemWidget() {
    super();
    damage = new Sprite("ui/leaderboard/hit");
    giftButton = new BitmapButton("ui/leaderboard/gift_a", "ui/leaderboard/gift_b", "ui/leaderboard/gift_c");
    giftButton.setClickListener(this);
    giftButton.setVisible(false);
    //扩大触摸区域
    giftButton.modifyTouchAreaWithAdditionalValue(5, 5);
    notonImage = new Sprite("ui/rank/noton");
    // The not-on-board mark is tilted by -15 and is shown only for rank 0.
    notonImage.setRotation(-15);

    //排名布局
    rankNumberView = new SceneNode();
    rankNumberView.setWidthHeight(60, 50);
    rankNumberTextView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ranking_font"));
    rankNumberTextView.setAnchorPoint(0.5f, 0f);

    //name布局
    nameView = new SceneNode();
    nameView.setWidthHeight(170, 50);
    nameTextView = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, 0xff2c1d05));
    sex = new Sprite("ui/rank/ranking_male");

    //等级布局
    levelView = new SceneNode();
    levelView.setWidthHeight(80, 50);
    levelText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));

    //伤害布局
    hitView = new SceneNode();
    hitView.setWidthHeight(120, 50);
    hitCountText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/win_font"));

    line = new Sprite("ui/common/line");
    line.setWidth(WorldBossRankItemWidget.WIDGET_WIDTH);

    rankView = new SceneNode();
    // rankView is narrowed by the gift width plus 5, because layoutSelf puts the gift 5 to the
    // right of rankView. With a 40-wide gift, 513 + 5 + 40 = 558, so the gift ends at the row's
    // right edge.
    rankView.setWidthHeight(WIDGET_WIDTH - giftButton.getWidth() - 5, WIDGET_HEIGHT);

    //初始化排名图片
    firstPlace = new Sprite("ui/leaderboard/boss_bg_fight_1");
    secondPlace = new Sprite("ui/leaderboard/boss_bg_fight_2");
    thirdPlace = new Sprite("ui/leaderboard/boss_bg_fight_3");

    // The row's tap area spans the row width minus the gift width (518 of 558 with a 40-wide
    // gift), so gift taps and row taps go to different buttons.
    touchClickView = new RangeButton(WIDGET_WIDTH - giftButton.getWidth(), WIDGET_HEIGHT);
    touchClickView.setClickListener(this);
    addChild(touchClickView);
    addChild(rankView);
    rankView.addChild(rankNumberView);
    rankNumberView.addChild(notonImage);
    rankNumberView.addChild(rankNumberTextView);
    rankNumberView.addChild(firstPlace);
    rankNumberView.addChild(secondPlace);
    rankNumberView.addChild(thirdPlace);
    rankView.addChild(nameView);
    nameView.addChild(nameTextView);
    nameView.addChild(sex);
    rankView.addChild(levelView);
    levelView.addChild(lv);
    levelView.addChild(lvMy);
    levelView.addChild(levelText);
    rankView.addChild(hitView);
    hitView.addChild(damage);
    hitView.addChild(hitCountText);
    addChild(giftButton);
    // The divider is a child of rankView but was given the full 558 width, and it is placed at
    // rankView's bottom-left.
    rankView.addChild(line);
    //设置宽高
    setWidthHeight(WIDGET_WIDTH, WIDGET_HEIGHT);
  }

  public void setWorldBossRankItemData(WorldBossRankInfo bossRankInfo) {
    worldBossRankInfo = bossRankInfo;

    //更新Gift显示的标识
    showGiftButtonByServerRequest();
    //设置排名显示
    setRankNumber(bossRankInfo);
    //如果是自己的item 等改变
    if (bossRankInfo.getUserid() == UserInfo.getInstance().getUserId()) {
      // Each branch sets all four properties, so a row reused for a different entry doesn't keep
      // the previous entry's own-row look.
      lv.setVisible(false);
      lvMy.setVisible(true);
      nameTextView.setColor(0xffeb6100);
      levelText.setFont(FontManager.getInstance().getFont("fonts/texturefont/win_font"));
    } else {
      lv.setVisible(true);
      lvMy.setVisible(false);
      nameTextView.setColor(0xff2c1d05);
      levelText.setFont(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));
    }

    // The name is limited to a width of 150 inside the 170-wide name column.
    UIUtil.limitName(nameTextView, bossRankInfo.getUserName(), 150f);

    // Any gender value other than GENDER_BOY gets the female icon.
    if (bossRankInfo.getGender() == Player.GENDER_BOY) {
      sex.setTexture(HUB.textureManager.getTextureByName("ui/rank/ranking_male"));
    } else {
      sex.setTexture(HUB.textureManager.getTextureByName("ui/rank/ranking_female"));
    }

    levelText.setText(bossRankInfo.getUserLevel() + "");

    hitCountText.setText(bossRankInfo.getHitBlood() + "", true);
  }

  protected void showGiftButtonByServerRequest() {
    // Gift visibility comes from a single server flag in the rank manager, so every row shows or
    // hides its gift together, whatever entry it holds.
    boolean isServerRequestGiftShow = ClientDataManager.getInstance().getWorldBossRankManager().isServerGiftShow();
    giftButton.setVisible(isServerRequestGiftShow);
    giftButton.isTouchable(true);
  }

  protected void setRankNumber(WorldBossRankInfo bossRankInfo) {
    // Rank 0 shows the not-on-board image, ranks 1 to 3 show their place sprites, and any other
    // value falls through to the number text, so rank 12 shows "12". Each branch sets all five
    // views, so only one of them is visible.
    if (bossRankInfo.getRank() == 0) {
      notonImage.setVisible(true);
      rankNumberTextView.setVisible(false);
      firstPlace.setVisible(false);
      secondPlace.setVisible(false);
      thirdPlace.setVisible(false);
    } else if (bossRankInfo.getRank() == 1) {
      notonImage.setVisible(false);
      rankNumberTextView.setVisible(false);
      firstPlace.setVisible(true);
      secondPlace.setVisible(false);
      thirdPlace.setVisible(false);
    } else if (bossRankInfo.getRank() == 2) {
      notonImage.setVisible(false);
      rankNumberTextView.setVisible(false);
      firstPlace.setVisible(false);
      secondPlace.setVisible(true);
      thirdPlace.setVisible(false);
    } else if (bossRankInfo.getRank() == 3) {
      notonImage.setVisible(false);
      rankNumberTextView.setVisible(false);
      firstPlace.setVisible(false);
      secondPlace.setVisible(false);
      thirdPlace.setVisible(true);
    } else {
      notonImage.setVisible(false);
      rankNumberTextView.setVisible(true);
      firstPlace.setVisible(false);
      secondPlace.setVisible(false);
      thirdPlace.setVisible(false);
      rankNumberTextView.setText(bossRankInfo.getRank() + "");
    }
  }

  @Override
  protected void layoutSelf() {
    super.layoutSelf();

    LayoutUtil.layoutToParent(rankView, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

    // Columns are chained left to right inside rankView: rank (60 wide), then name after a 13 gap
    // (170), level after a 10 gap (80), and damage directly after (120). The damage column
    // therefore ends 453 from the left edge.
    LayoutUtil.layoutToParent(rankNumberView, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 0, 0);
    LayoutUtil.layoutToParent(notonImage, AlignType.CENTER, AlignType.CENTER);
    LayoutUtil.layoutToParent(rankNumberTextView, AlignType.CENTER, AlignType.CENTER);
    LayoutUtil.layoutToParent(firstPlace, AlignType.CENTER, AlignType.CENTER, 0, 5);
    LayoutUtil.layoutToParent(secondPlace, AlignType.CENTER, AlignType.CENTER, 0, 5);
    LayoutUtil.layoutToParent(thirdPlace, AlignType.CENTER, AlignType.CENTER, 0, 5);

    LayoutUtil.layout(nameView, AlignType.LEFT_CENTER, rankNumberView, AlignType.RIGHT_CENTER, 13, 0);
    LayoutUtil.layoutToParent(nameTextView, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
    LayoutUtil.layout(sex, AlignType.LEFT_CENTER, nameTextView, AlignType.RIGHT_CENTER, 15, 0);

    LayoutUtil.layout(levelView, AlignType.LEFT_CENTER, nameView, AlignType.RIGHT_CENTER, 10, 0);
    LayoutUtil.layoutToParent(lv, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
    LayoutUtil.layoutToParent(lvMy, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
    // levelText follows lv. lv and lvMy sit at the same spot, so the number lines up whichever of
    // the two is visible.
    LayoutUtil.layout(levelText, AlignType.LEFT_CENTER, lv, AlignType.RIGHT_CENTER);

    LayoutUtil.layout(hitView, AlignType.LEFT_CENTER, levelView, AlignType.RIGHT_CENTER);
    LayoutUtil.layoutToParent(damage, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
    LayoutUtil.layout(hitCountText, AlignType.LEFT_CENTER, damage, AlignType.RIGHT_CENTER, 5, 0);
    // The gift is placed against rankView rather than the damage column, which is the gap the
    // constructor's rankView width leaves room for.
    LayoutUtil.layout(giftButton, AlignType.LEFT_CENTER, rankView, AlignType.RIGHT_CENTER, 5, 0);

    LayoutUtil.layoutToParent(line, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
  }

  public WorldBossRankInfo getWorldBossRankInfo() {
    return worldBossRankInfo;
  }

  @Override
  public void onButtonClick(AbstractWidget button) {
    // Both branches read worldBossRankInfo, so row data must be set first; clicks from any other
    // button are ignored.
    if (button == giftButton) {
      //发送Reward Detail请求，获取worldBoss对应的Reward详细信息
      ClientDataManager.getInstance().getWorldBossRankManager().sendGetWorldBossRewardDetailRequest(worldBossRankInfo.getUserid());
    } else if (button == touchClickView) {
      //发送玩家信息请求
      RpcClient.getInstance().player.loadPlayersInfo(UserInfo.getInstance().getUserId(), new long[] {worldBossRankInfo.getUserid()}, HUB.sceneManager.getCurrentScene());
      //启动RPC超时检测
      HUB.waitingWindowController.startWaitingForRpc("Player.loadOtherPlayersInfo");
    }
  }
}
