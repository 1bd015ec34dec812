/*
 * Builds the user panel of the package window. It holds a level text, a GS text and child widgets
 * for money, equipped potions, equipped equipment, portrait, properties and item buffs. Most
 * public calls go out to both the potion and the equipment children, which keep the equipped
 * slots, selection and change state; this widget only relays those calls and collects the slots'
 * item ugids. setUserInfo refreshes the texts and child data from the UserInfo singleton, and
 * layoutSelf sizes the panel to its parent, so the widget must be attached before layout runs.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.HashMap;
import java.util.Map;

public class PackageUserWidget extends AbstractWidget {

    private PlainText _userLevel;
    private PlainText _userGS;

    private UserMoney _userMoney;
    private UserEquipedPotions _userEquipedPotions;
    private UserEquipedEquipments _userEquipedEquipments;
    private PackageUserImage _userImage;
    private PackageUserProperty _userProperty;
    private PackageItemBuff _userBuff;

    public PackageUserWidget(PackageWindow.ItemTouchListener itemListener) {

        // The level and GS texts start empty and only get content when setUserInfo is called.
        _userLevel = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20, false, 0xffffffff));
        _userLevel.setText("");

        _userGS = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 20,  false, 0xffffffff));
        _userGS.setText("");

        _userMoney = new UserMoney();
        _userEquipedPotions = new UserEquipedPotions(itemListener);
        _userEquipedEquipments = new UserEquipedEquipments(itemListener);
        // The equipment child receives the player info held by UserInfo at construction time.
        // Nothing in this class passes it a newer one later.
        _userEquipedEquipments.setPlayerInfo(UserInfo.getInstance().getPlayerInfo());
        _userImage = new PackageUserImage();
        _userProperty = new PackageUserProperty();
        _userBuff = new PackageItemBuff();

        addUIElements();
    }

    private void addUIElements() {
        addChild(_userImage);
        addChild(_userProperty);
        addChild(_userMoney);
        addChild(_userLevel);
        addChild(_userGS);
        addChild(_userEquipedPotions);
        addChild(_userEquipedEquipments);
        addChild(_userBuff);
    }

    public void setUserInfo() {
        _userProperty.setUserProperty();
        _userMoney.setUserMoney();
        // The level text is the localized lv string followed directly by the number. For example,
        // level 12 gives the lv string plus "12", with no separator.
        _userLevel.setText(HUB.activity.getResources().getString(R.string.lv) + UserInfo.getInstance().getLevel());
        _userBuff.refreshItemBuffs();
        _userGS.setText(HUB.activity.getResources().getString(R.string.gs) + ":" + UserInfo.getInstance().getGS());
        // The GS text width depends on its value, so the GS text is re-anchored under the level
        // text right after setText rather than waiting for the next layoutSelf.
        LayoutUtil.layout(_userGS, AlignType.CENTER_TOP, _userLevel, AlignType.CENTER_BOTTOM, 0, 0);
    }

    public void updateUserImage() {
        _userImage.updateUserImage();
    }

    public boolean isLifeBottleEquiped() {
        // A bag index of -1 means no bag entry is equipped in potion slot one. Any other value
        // counts as equipped.
        return _userEquipedPotions.getPotionOne().getEquipedBagIndex() != -1;
    }

    public boolean isPowerBottleEquiped() {
        return _userEquipedPotions.getPotionTwo().getEquipedBagIndex() != -1;
    }

    /**
     * Both children get the sold bag index, so potion and equipment slots can each update the
     * origin ugid they hold for it.
     */
    public void sellUpdateOriginUgid(int sellBagIndex) {
        _userEquipedPotions.sellUpdateOriginUgid(sellBagIndex);
        _userEquipedEquipments.sellUpdateOriginUgid(sellBagIndex);
    }

    public void unselectCells() {
        _userEquipedPotions.unselectCells();
        _userEquipedEquipments.unselectCells();
    }

    /**
     * Returns true if either child reports a change. The equipment child is not asked when the
     * potion child already returned true.
     */
    public boolean hasChange() {
        return _userEquipedPotions.hasChange() || _userEquipedEquipments.hasChange();
    }

    /**
     * Builds a new map on every call. It always has the same eight keys, six equipment slots and
     * two potion slots, and each value is whatever ugid the slot returns, whether or not the slot
     * is filled.
     */
    public Map<String, Integer> getEquipInfo() {

        int cloth = _userEquipedEquipments.getClothIcon().getItemUgid();
        int eyeglass = _userEquipedEquipments.getGlassesIcon().getItemUgid();
        int headwear = _userEquipedEquipments.getHeadwareIcon().getItemUgid();
        int ring = _userEquipedEquipments.getRingIcon().getItemUgid();
        int weapon = _userEquipedEquipments.getWeaponIcon().getItemUgid();
        int wing = _userEquipedEquipments.getWingIcon().getItemUgid();
        int item0 = _userEquipedPotions.getPotionOne().getItemUgid();
        int item1 = _userEquipedPotions.getPotionTwo().getItemUgid();

        Map<String, Integer> equipInfo = new HashMap<String, Integer>();
        equipInfo.put("cloth", cloth);
        equipInfo.put("eyeglass", eyeglass);
        equipInfo.put("headwear", headwear);
        equipInfo.put("ring", ring);
        equipInfo.put("weapon", weapon);
        equipInfo.put("wing", wing);
        equipInfo.put("item0", item0);
        equipInfo.put("item1", item1);

        return equipInfo;
    }

    public void setEquipment(Equipment equipment, int index) {
        _userEquipedEquipments.setEquipment(equipment, index);
    }

    public void setPotion(BattleItem item, int index) {
        _userEquipedPotions.setPotion(item, index);
    }

    public void resetIndex() {
        _userEquipedPotions.resetIndex();
        _userEquipedEquipments.resetIndex();
    }

    public void clearContent() {
        _userEquipedPotions.clearContent();
        _userEquipedEquipments.clearContent();
    }

    public void setOriginEquipments() {
        _userEquipedPotions.setOriginEquipments();
        _userEquipedEquipments.setOriginEquipments();
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // The widget takes its parent's full width and height, so getParent() must not be null
        // when layout runs.
        setWidthHeight(getParent().getWidth(), getParent().getHeight());

        LayoutUtil.layoutToParent(_userImage, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 25, 60);
        LayoutUtil.layoutToParent(_userMoney, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 17, -10);
        LayoutUtil.layoutToParent(_userEquipedPotions, AlignType.LEFT_TOP, AlignType.LEFT_CENTER, 45, 190);
        LayoutUtil.layoutToParent(_userEquipedEquipments, AlignType.LEFT_TOP, AlignType.LEFT_CENTER, 20, 117);

        // Property, level, GS and buff are placed against siblings rather than the parent. These
        // calls must come after the image and equipment widgets are positioned above, and GS must
        // follow level.
        LayoutUtil.layout(_userProperty, AlignType.LEFT_TOP, _userEquipedEquipments, AlignType.LEFT_TOP, 0, -205);
        LayoutUtil.layout(_userLevel, AlignType.CENTER_BOTTOM, _userImage, AlignType.CENTER_TOP, 0, -95);
        LayoutUtil.layout(_userGS, AlignType.CENTER_TOP, _userLevel, AlignType.CENTER_BOTTOM, 0, 0);
        LayoutUtil.layout(_userBuff, AlignType.LEFT_BOTTOM, _userEquipedEquipments, AlignType.LEFT_TOP, 60, -198);
    }
}
