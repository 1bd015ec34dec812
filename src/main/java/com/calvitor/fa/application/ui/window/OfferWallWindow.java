/*
 * Popup for one offer-wall ad that shows the game's icon and name, a fixed prompt, and the reward
 * amount next to a crystal icon, with accept and later buttons. The constructor sets a fixed 426
 * by 352 non-fullscreen size and builds and adds every child except the icon. setInfo stores the
 * ad record, loads the icon texture from a downloaded file and fills in the name and reward.
 * Accepting posts that record to the main handler, while the later button only hides the window.
 */
package com.calvitor.fa.application.ui.window;

import com.elvetro.offerwall.AdData;
import com.calvitor.fa.FaHandler;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureParser;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * offerwall 游戏弹出窗口
 * 
 */
public class OfferWallWindow extends Window implements BaseButton.ClickListener {

    protected SceneNode bg;
    protected PlainText nameText; // 广告游戏名
    protected PlainText infoText; // 广告游戏信息
    protected PlainText rewardText;
    protected Sprite crystalsIcon;
    protected Sprite hotIcon;
    protected TextView numText; // 奖励数量

    protected BitmapButton sureButton;
    protected BitmapButton cancelButton;
    protected ImageView icon;

    /**
     * Ad record from the latest setInfo call; it is what the accept button posts, so it is null
     * until setInfo runs.
     */
    private AdData _adData;

    public OfferWallWindow(final String name) {
        super(name);
        this.setBackgroundAlpha(0.4f);
        this.setWidthHeight(426, 352);
        isFullScreen = false;
        initResource();
        addChildItems();
    }

    private void initResource() {

        bg = new Sprite("ui/battle/total_bg");

        nameText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("comic_0", 22, false, 0xFF2C1D05));
        nameText.setText("Hello");

        infoText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("comic_0", 22, false, 0xFFEB6100));
        infoText.setText("Download and play it");

        rewardText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("comic_0", 22, false, 0xFFEB6100));
        rewardText.setText("Reward:");

        // Reward digits are drawn with a texture font, unlike the pooled TTF text used for the
        // labels.
        numText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/charge_crystal_n"));
        numText.setText("12344");

        crystalsIcon = new Sprite("ui/charge/charge_crystal4");
        crystalsIcon.setScale(0.8f);

        hotIcon = new Sprite("ui/both/offerwal_hot");

        sureButton = new BitmapButton("ui/both/offerwal_fr_a",
                "ui/both/offerwal_fr_b", "ui/both/offerwal_fr_a");
        sureButton.setClickListener(this);

        cancelButton = new BitmapButton("ui/both/offerwal_later_a",
                "ui/both/offerwal_later_b", "ui/both/offerwal_later_a");
        cancelButton.setClickListener(this);
    }

    protected void addChildItems() {

        addChild(bg);
        addChild(nameText);
        addChild(infoText);
        addChild(rewardText);
        addChild(crystalsIcon);
        addChild(numText);
        addChild(sureButton);
        addChild(cancelButton);
        addChild(hotIcon);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        bg.setWidthHeight(getWidth(), getHeight());

        // Once setInfo has supplied an icon, the icon goes 70 in from the left and 30 below the
        // top, with the name to its right. Before that, the name is centered 70 below the top.
        if (icon != null) {
            LayoutUtil.layout(icon, AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP, 70, -30);
            LayoutUtil.layout(nameText, AlignType.LEFT_CENTER, icon, AlignType.RIGHT_CENTER, 10, 0);
        } else {
            LayoutUtil.layout(nameText, AlignType.CENTER, bg, AlignType.CENTER_TOP, 0, -70);
        }

        // The prompt, reward label, crystal icon and amount form a chain: each is placed from the
        // one before, so moving infoText moves the rest.
        LayoutUtil.layout(infoText, AlignType.LEFT_CENTER, bg, AlignType.LEFT_TOP, 70, -130);
        LayoutUtil.layout(rewardText, AlignType.LEFT_CENTER, infoText, AlignType.LEFT_BOTTOM, 0, -50);
        LayoutUtil.layout(crystalsIcon, AlignType.LEFT_CENTER, rewardText, AlignType.RIGHT_CENTER, 10, 0);
        LayoutUtil.layout(numText, AlignType.LEFT_CENTER, crystalsIcon, AlignType.RIGHT_CENTER, 10, 0);

        // Both buttons sit 70 above the bottom, 50 in from the left and right edges.
        LayoutUtil.layout(sureButton, AlignType.LEFT_CENTER, bg, AlignType.LEFT_BOTTOM, 50, 70);

        LayoutUtil.layout(cancelButton, AlignType.RIGHT_CENTER, bg, AlignType.RIGHT_BOTTOM, -50, 70);

        // The hot badge sits in the window's top-left corner.
        LayoutUtil.layout(hotIcon, AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP);
    }

    @Override
    public void onButtonClick(final AbstractWidget button) {

        // Accept does not hide the window here. The posted message carries _adData, which is null
        // if setInfo was never called.
        if (button == sureButton) {
            // 通知主线程处理所选广告
            HUB._handler.obtainMessage(FaHandler.MSG_OFFER_WALL_ACCEPT, _adData).sendToTarget();
        } else if (button == cancelButton) {
            this.hide();
        }
    }

    public void setInfo(final AdData data, final String iconPath) {

        _adData = data;

        // The icon path is resolved as a downloaded file, using the file type AssetUtil reports
        // for downloads.
        Texture texture = TextureParser
                .parseSimple(HUB.fileManager.FileHandle(iconPath, AssetUtil.getDownloadFileType()));

        // The first call creates and adds the ImageView; later calls only swap its texture, so
        // repeated setInfo calls never add a second icon.
        if (icon == null) {
            icon = new ImageView(texture);
            this.addChild(icon);
        } else {
            icon.setTexture(texture);
        }

        nameText.setText(data.getGame());
        // The reward is shown as its decimal string in the texture font.
        numText.setText(String.valueOf(data.getReward()));

        // layoutSelf is called directly so the icon branch of the layout is taken once an icon
        // exists.
        if (isInScene()) {
            layoutSelf();
        }

    }
}
