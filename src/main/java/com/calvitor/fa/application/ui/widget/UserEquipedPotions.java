/*
 * Shows two potion slot cells and applies the same bulk operations to both, the way the equipment
 * slot widget does for its six. setPotion picks the slot by matching the item's ugid against the
 * two item ugids held by the package manager, and reads gender from the UserInfo singleton.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class UserEquipedPotions extends AbstractWidget {
    private PackageLeftItemCell _potionOne;
    private PackageLeftItemCell _potionTwo;

    public UserEquipedPotions(PackageWindow.ItemTouchListener clickListener) {
        this._potionOne = new PackageLeftItemCell(new Sprite("ui/main/personal_left_potion"));
        this._potionTwo = new PackageLeftItemCell(new Sprite("ui/main/personal_left_potion"));

        _potionOne.addOnTouchListener(clickListener);
        _potionTwo.addOnTouchListener(clickListener);

        addChild(_potionOne);
        addChild(_potionTwo);
    }

    /**
     * Passes the ugid of a sold item to both cells so they can update their origin ugid.
     */
    public void sellUpdateOriginUgid(int ugid) {
        _potionOne.sellUpdateOriginUgid(ugid);
        _potionTwo.sellUpdateOriginUgid(ugid);
    }

    public void unselectCells() {
        _potionOne.unselect();
        _potionTwo.unselect();
    }

    public boolean hasChange() {
        return _potionOne.hasChange() || _potionTwo.hasChange();
    }

    public void resetIndex() {
        _potionOne.setEquipedBagIndex(-1);
        _potionTwo.setEquipedBagIndex(-1);
    }

    public void clearContent() {
        _potionOne.clearContent();
        _potionTwo.clearContent();
    }

    public void setOriginEquipments() {
        _potionOne.updateOriginUgid();
        _potionTwo.updateOriginUgid();
    }

    public PackageLeftItemCell getPotionOne() {
        return _potionOne;
    }

    public PackageLeftItemCell getPotionTwo() {
        return _potionTwo;
    }

    /**
     * The ugid check for potion one runs first and the check for potion two runs after it, so if
     * both stored ugids match, potion two wins. With stored ugids 5 and 9, an item with ugid 9
     * fills potion two, and an item with ugid 7 fills neither cell.
     */
    public void setPotion(BattleItem item, int index) {
        PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
        PackageLeftItemCell cell = null;
        if (packageManager.getItemOneUgid() == item.getUgid()) {
            cell = _potionOne;
        }
        if (packageManager.getItemTwoUgid() == item.getUgid()) {
            cell = _potionTwo;
        }

        if (cell != null) {
            cell.setContent(item, UserInfo.getInstance().getGender());
            cell.setEquipedBagIndex(index);
        }
    }


    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // Potion two is centered on potion one's row, starting 130 to the right of potion one's
        // right edge.
        LayoutUtil.layoutToParent(_potionOne, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        LayoutUtil.layout(_potionTwo, AlignType.LEFT_CENTER, _potionOne, AlignType.RIGHT_CENTER, 130, 0);
    }
}
