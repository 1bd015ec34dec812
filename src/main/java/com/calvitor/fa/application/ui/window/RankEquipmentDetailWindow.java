/*
 * Shows a pop-up window with one ranked player's summary row above a list of that player's
 * equipment, one row per item. The window starts hidden and polls the rank manager's refresh flag
 * on each update. When the flag is set it fills the summary row, rebuilds every item row from the
 * manager's equipment list, and stacks the rows top to bottom inside a content view. The
 * constructor registers the ATK, DEF, CRT and HP label texts in the shared text pool, and the
 * inner row widget later creates its labels from those keys. Pressing the close button pops the
 * window off the window manager.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.ui.widget.RankItemWidget;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class RankEquipmentDetailWindow extends JumpOutWindow implements BaseButton.ClickListener
{
    /** 数据管理器实例 */
    private RankManager rankManager;
    
    /** Rank高手显示单数据对象 */
    private RankItemWidget rankItemWidget;
    
    /** 背景 */
    private NinePatch bg;
    
    /** 关闭按钮 */
    private BitmapButton closeButton;
    
    /** 装备显示容器 */
    private ImageView equipmentContentView;
    
    /** 装备显示数据列表 */
    private List<EquipmentDetailItemWidget> equipmentItemList = new ArrayList<EquipmentDetailItemWidget>();
    
    /** 最后一件装备的下标 */
    private final int EQUIPMENT_LAST_NUM = 5;
    
    /**
     * The four keys serve both as text-pool identifiers and as the label text itself, because the
     * constructor registers each with its own name as content.
     */
    private static final String ATK_KEY = "ATK";
    private static final String DEF_KEY = "DEF";
    private static final String CRT_KEY = "CRT";
    private static final String HP_KEY = "HP";
    
    public RankEquipmentDetailWindow(String name, float width, float height) {
        super(name, width, height);
        
        // Cached once here and read on every update; the refresh path fetches the manager from
        // ClientDataManager again rather than using this field.
        rankManager = ClientDataManager.getInstance().getRankManager();
        
        bg = NinePatch.create9P(HUB.textureManager.getTextureByName(
            "ui/rank/ranking_equipment_detail_bg"), 0);
        // The stretch padding keeps the frame edges unscaled when the patch is stretched to 726 by
        // 420, the same size the window itself is given below.
        bg.setStretchPadding(18, 55, 19, 19);
        bg.setWidthHeight(726, 420);
            
        closeButton = new BitmapButton("ui/setting/message_reply_close_a",
            "ui/setting/message_reply_close_b");
        closeButton.setClickListener(this);
        
        // At 680 by 360, the container holds exactly six 60-unit-high rows with no scrolling,
        // which is why index 5 is treated as the last row.
        equipmentContentView = new ImageView(680, 360);
        
        //Rank显示数据实体
        rankItemWidget = new RankItemWidget(RankManager.RankType.Equipment);
        // The summary row reuses the ranking list's widget, so its detail button and divider are
        // hidden to avoid offering a nested detail view from inside this window.
        rankItemWidget.hideDetailButton();
        rankItemWidget.hideLine();
        
        this.setWidthHeight(726, 420);
        
        addChild(bg);
        addChild(closeButton);
        addChild(equipmentContentView);
        addChild(rankItemWidget);
        
        // Stays hidden until the first refresh, because reflashEquipmentDetailData is the only
        // place in this class that makes it visible.
        setVisible(false);
        
        //装备属性
        FontStyle defStyle = new FontStyle("arial_0", 20, false, 0xff2c1d05);
        // These labels must be registered before any EquipmentDetailItemWidget is built, since
        // each row creates its labels by key. Rows are built only during a refresh, which runs
        // after this constructor.
        FontManager.getInstance().getTextPool().addContant(ATK_KEY, defStyle, ATK_KEY);
        FontManager.getInstance().getTextPool().addContant(DEF_KEY, defStyle, DEF_KEY);
        FontManager.getInstance().getTextPool().addContant(CRT_KEY, defStyle, CRT_KEY);
        FontManager.getInstance().getTextPool().addContant(HP_KEY, defStyle, HP_KEY);
    }
    
    @Override
    public void update(long deltaTime)
    {
        super.update(deltaTime);
        
        // Polled every frame. The flag is cleared immediately after the rebuild, so each raise of
        // the flag produces exactly one rebuild. Without the reset, every row widget would be
        // recreated on every frame.
        if (rankManager.isRefreaseEquipmentDetailViewFlagOn()) {
            reflashEquipmentDetailData();
            rankManager.resetRefreaseEquipmentDetailViewFlag();
        }
    }
    
    //刷新装备详细信息列表
    public void reflashEquipmentDetailData() {
        // The order of steps matters. The summary row and the list data are set first, and
        // showEquipmentItems only places the widgets that setRankEquipmentDetailData has just
        // rebuilt.
        this.setVisible(true);
        setDetailUserInfoData();
        setRankEquipmentDetailData(ClientDataManager.getInstance().getRankManager()
            .getEquipmentModeList());
        showEquipmentItems();
    }
    
    private void setDetailUserInfoData() {
        // Reads the detail rank entry from the manager and lays the widget out again at once,
        // because its text sizes change with the data.
        rankItemWidget.setRankItemWidgetData(RankManager.RankType.Equipment,
            ClientDataManager.getInstance().getRankManager().getDetailRank());
        rankItemWidget.layout();
    }
    
    //设置详细的装备信息
    private void setRankEquipmentDetailData(List<AbstractItem> equipmentList) {
        // Every refresh discards the old row widgets and builds new ones, so rows never carry data
        // over from a previous player. An empty list leaves no rows at all.
        equipmentItemList.clear();
        EquipmentDetailItemWidget eqipmentWidget;
        for (int i = 0; i < equipmentList.size(); i++) {
            eqipmentWidget = new EquipmentDetailItemWidget();
            eqipmentWidget.setEquipmentDetailItemData(equipmentList.get(i));
            // Only the row at index 5 (the sixth row) has its divider hidden. With fewer than six
            // items, every row, including the last one, keeps its line. With more, rows after the
            // sixth keep their lines.
            if (i == EQUIPMENT_LAST_NUM) {
                eqipmentWidget.setLineUnVisible();
            }
            equipmentItemList.add(eqipmentWidget);
        }
    }
    
    //显示装备
    private void showEquipmentItems() {
        // Clears the container before adding rows so that rows from the previous refresh are not
        // drawn under the new ones.
        equipmentContentView.clearChildren();
        EquipmentDetailItemWidget equipmentItem;
        for (int i = 0; i < equipmentItemList.size(); i++) {
            equipmentItem = equipmentItemList.get(i);
            // The row must be added before layout() is called, because the row's layoutSelf reads
            // getParent().getWidth() to size its divider.
            equipmentContentView.addChild(equipmentItem);
            equipmentItem.layout();
            // Each row is anchored top-centre and shifted down by its own height times its index.
            // With 60-unit rows, row 0 sits at offset 0, row 2 at -120 and row 5 at -300, filling
            // the 360-unit container.
            LayoutUtil.layoutToParent(equipmentItem, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0f,
                -(equipmentItem.getHeight() * i));
        }
    }
    
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        
        LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        // The close button and the content view are positioned against the background rather than
        // the window, so moving the background moves them too.
        LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP);
        LayoutUtil.layout(equipmentContentView, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM,
            0f, 10f);
        // The summary row is placed after the content view because it is anchored to that view's
        // top edge. It sits just above the list, separated by the 10-unit offset.
        LayoutUtil.layout(rankItemWidget, AlignType.CENTER_BOTTOM, equipmentContentView,
            AlignType.CENTER_TOP, 0f, -10f);
    }
    
    @Override
    public void onButtonClick(AbstractWidget button) {
        // The click sound plays for every button routed here, even ones that are not the close
        // button. Only the close button removes the window.
        HUB.soundManager.playSound(Sounds.snd_3);
        if (button == closeButton) {
            getWindowManager().popWindow();
        }
    }
    
    //装备显示实体数据
    class EquipmentDetailItemWidget extends AbstractWidget
    {
        /** 装备图标 */
        private PackageRightItemCell iconCell = new PackageRightItemCell();
        
        /** 名称 */
        private PlainText titleText;
        
        /** ATK */
        private TextReffer attackText;
        
        private PlainText attackValue;
        
        /** DEF */
        private TextReffer defenceText;
        
        private PlainText defenceValue;
        
        /** CRT */
        private TextReffer criticalText;
        
        private PlainText criticalValueText;
        
        /** HP */
        private TextReffer hpText;
        
        private PlainText hpValueText;
        
        private PlainText damageText;
        
        /** GS */
        private PlainText gsText;
        
        private Sprite lineSprite;
        
        /**
         * Builds one 680 by 60 row. The name and the four stat values each get their own colour.
         * The four labels are TextReffer instances created from the keys the outer constructor
         * registered.
         */
        public EquipmentDetailItemWidget() {
            // The shared item cell is scaled to 0.6 so the icon fits inside the 60-unit row
            // height.
            iconCell.setScale(0.6f);
            titleText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, true, 0xffeb6100));
            
            attackText = FontManager.getInstance().getTextPool().createTextReffer(ATK_KEY);
            
            attackValue = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, false, 0xffeb6100));
            
            defenceText = FontManager.getInstance().getTextPool().createTextReffer(DEF_KEY);
            
            defenceValue = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, false, 0xff448d02));
            
            criticalText = FontManager.getInstance().getTextPool().createTextReffer(CRT_KEY);
            
            criticalValueText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, false, 0xff0a6cca));
            
            hpText = FontManager.getInstance().getTextPool().createTextReffer(HP_KEY);
            
            hpValueText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, false, 0xffae0101));
            
            damageText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, false, 0xff2c1d05));
            
            gsText = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, false, 0xff2c1d05));
            
            lineSprite = new Sprite("ui/common/line");
            
            addChild(iconCell);
            addChild(titleText);
            addChild(attackText);
            addChild(attackValue);
            addChild(defenceText);
            addChild(defenceValue);
            addChild(criticalText);
            addChild(criticalValueText);
            addChild(hpText);
            addChild(hpValueText);
            addChild(damageText);
            addChild(gsText);
            addChild(lineSprite);
            
            // The fixed 60-unit height is what showEquipmentItems multiplies by the row index to
            // stack rows.
            setWidthHeight(680f, 60f);
        }
        
        public void setEquipmentDetailItemData(AbstractItem object) {
            // Weapon is tested before Equipment, so an object that matches both takes the weapon
            // branch and gets the damage text. An object that matches neither leaves every text
            // unchanged and only passes through setIconCellData.
            if (object instanceof Weapon) {
                Weapon weapon = (Weapon)object;
                // The title is the item name followed by its strengthen level, for example a level
                // of 3 gives "name +3".
                titleText.setText(weapon.getName() + " " + "+" + weapon.getStrengthenLevel());
                gsText.setText(HUB.activity.getResources().getString(R.string.gs) + ":"
                    + weapon.getGs());
                
                // When endurance is zero or below, all four stats show "+0" whatever the item's
                // real values are. For example, an attack of 12 with endurance 0 is shown as "+0".
                if (weapon.getEndurance() > 0) {
                    attackValue.setText("+" + weapon.getAttack());
                    defenceValue.setText("+" + weapon.getDefence());
                    criticalValueText.setText("+" + weapon.getCritical());
                    hpValueText.setText("+" + weapon.getHp());
                }
                else {
                    attackValue.setText("+" + 0);
                    defenceValue.setText("+" + 0);
                    criticalValueText.setText("+" + 0);
                    hpValueText.setText("+" + 0);
                }
                
                // Only weapons show a damage value. The equipment branch blanks this text and
                // hides it.
                damageText.setText("DMG: " + weapon.getBasicDamage());
                
                titleText.setVisible(true);
                attackText.setVisible(true);
                attackValue.setVisible(true);
                defenceText.setVisible(true);
                defenceValue.setVisible(true);
                criticalText.setVisible(true);
                criticalValueText.setVisible(true);
                hpText.setVisible(true);
                hpValueText.setVisible(true);
                damageText.setVisible(true);
            }
            else if (object instanceof Equipment) {
                Equipment equipment = (Equipment)object;
                titleText.setText(equipment.getName() + " " + "+" + equipment.getStrengthenLevel());
                gsText.setText(HUB.activity.getResources().getString(R.string.gs) + ":"
                    + equipment.getGs());
                
                if (equipment.getEndurance() > 0) {
                    attackValue.setText("+" + equipment.getAttack());
                    defenceValue.setText("+" + equipment.getDefence());
                    criticalValueText.setText("+" + equipment.getCritical());
                    hpValueText.setText("+" + equipment.getHp());
                }
                else {
                    attackValue.setText("+" + 0);
                    defenceValue.setText("+" + 0);
                    criticalValueText.setText("+" + 0);
                    hpValueText.setText("+" + 0);
                }
                
                // The text is both emptied and hidden, so the gap that layoutSelf reserves after
                // the GS text shows nothing.
                damageText.setText("");
                
                titleText.setVisible(true);
                attackText.setVisible(true);
                attackValue.setVisible(true);
                defenceText.setVisible(true);
                defenceValue.setVisible(true);
                criticalText.setVisible(true);
                criticalValueText.setVisible(true);
                hpText.setVisible(true);
                hpValueText.setVisible(true);
                damageText.setVisible(false);
            }
            
            setIconCellData(object);
        }
        
        private void setIconCellData(AbstractItem object) {
            // The texture stays null only when the object is not an Equipment, and in that case
            // iconCell.setItem is never called, so the cell keeps whatever it held before.
            Texture texture = null;
            if (object instanceof Equipment) {
                Equipment equipment = (Equipment)object;
                // 位置1为武器
                if (equipment.getPosition() == Equipment.WEAPON) {
                    // The icon variant follows the gender of the current UserInfo, not the ranked
                    // player's. Any gender other than GENDER_BOY uses the girl icon.
                    if (UserInfo.getInstance().getGender() == Player.GENDER_BOY) {
                        texture = HUB.textureManager.getTextureByName("ui/weapon/icon/"
                            + equipment.getIconIdForBoy());
                    }
                    else {
                        texture = HUB.textureManager.getTextureByName("ui/weapon/icon/"
                            + equipment.getIconIdForGirl());
                    }
                }
                else {
                    if (UserInfo.getInstance().getGender() == Player.GENDER_BOY) {
                        texture = HUB.textureManager.getTextureByName("ui/equipment/icon/"
                            + equipment.getIconIdForBoy());
                    }
                    else {
                        texture = HUB.textureManager.getTextureByName("ui/equipment/icon/"
                            + equipment.getIconIdForGirl());
                    }
                }
                
                iconCell.setItem(object, texture);
            }
        }
        
        public void setLineUnVisible() {
            lineSprite.setVisible(false);
        }
        
        @Override
        protected void layoutSelf() {
            super.layoutSelf();
            
            // The divider takes the parent container's width, which is why the row must already
            // have been added to a parent before it is laid out.
            lineSprite.setWidth(this.getParent().getWidth());
            LayoutUtil.layoutToParent(iconCell, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 10f,
                0f);
            LayoutUtil.layout(titleText, AlignType.LEFT_TOP, iconCell, AlignType.RIGHT_TOP, 15f, 0f);
            
            // The stat labels and values form one left-to-right chain starting at the icon's
            // bottom-right. Each label sits 20 units after the previous value and each value 5
            // units after its label, so widening any text shifts everything after it.
            LayoutUtil.layout(attackText, AlignType.LEFT_BOTTOM, iconCell, AlignType.RIGHT_BOTTOM,
                10f, 0f);
            LayoutUtil.layout(attackValue, AlignType.LEFT_CENTER, attackText, AlignType.RIGHT_CENTER,
                5f, 0f);
            
            LayoutUtil.layout(defenceText, AlignType.LEFT_CENTER, attackValue,
                AlignType.RIGHT_CENTER, 20f, 0f);
            LayoutUtil.layout(defenceValue, AlignType.LEFT_CENTER, defenceText,
                AlignType.RIGHT_CENTER, 5f, 0f);
            
            LayoutUtil.layout(criticalText, AlignType.LEFT_CENTER, defenceValue,
                AlignType.RIGHT_CENTER, 20f, 0f);
            LayoutUtil.layout(criticalValueText, AlignType.LEFT_CENTER, criticalText,
                AlignType.RIGHT_CENTER, 5f, 0f);
            
            LayoutUtil.layout(hpText, AlignType.LEFT_CENTER, criticalValueText,
                AlignType.RIGHT_CENTER, 20f, 0f);
            LayoutUtil.layout(hpValueText, AlignType.LEFT_CENTER, hpText, AlignType.RIGHT_CENTER,
                5f, 0f);
            
            LayoutUtil.layout(gsText, AlignType.LEFT_CENTER, hpValueText, AlignType.RIGHT_CENTER,
                20f, 0f);
            
            // The damage text is chained after the GS text, so for weapons it appears at the end
            // of the stat line.
            LayoutUtil.layout(damageText, AlignType.LEFT_CENTER, gsText, AlignType.RIGHT_CENTER,
                20f, 0f);
            
            // The divider is pinned to the bottom edge of the row, which places it between this
            // row and the next one stacked below it.
            LayoutUtil.layoutToParent(lineSprite, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
        }
    }
}
