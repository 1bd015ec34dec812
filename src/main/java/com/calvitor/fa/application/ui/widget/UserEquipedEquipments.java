/*
 * Holds six equipment slot cells, each a PackageLeftItemCell with its own placeholder sprite, and
 * applies package-window operations to all six at once: updating after a sale, unselecting,
 * checking for changes, resetting indexes, clearing, and updating origin ugids. Content arrives
 * either through setEquipment, which picks the slot from the equipment's position code and records
 * its bag index, or through the per-slot setters. Every content setter reads the gender from the
 * PlayerInfo given to setPlayerInfo, so that call must come first. layoutSelf arranges the slots
 * in two columns of three.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * Shows the player's six equipment slots.
 */
public class UserEquipedEquipments extends AbstractWidget {

    /**
     * Read only for its gender when content is set; it stays null until setPlayerInfo is called.
     */
    private PlayerInfo _playerInfo;

    private PackageLeftItemCell _headwareIcon;
    private PackageLeftItemCell _glassesIcon;
    private PackageLeftItemCell _clothIcon;
    private PackageLeftItemCell _ringIcon;
    private PackageLeftItemCell _wingIcon;
    private PackageLeftItemCell _weaponIcon;

    public UserEquipedEquipments(PackageWindow.ItemTouchListener clickListener) {
        this._headwareIcon = new PackageLeftItemCell(new Sprite("ui/main/personal_left_hat"));
        this._glassesIcon = new PackageLeftItemCell(new Sprite("ui/main/personal_left_glasses"));
        this._clothIcon = new PackageLeftItemCell(new Sprite("ui/main/personal_left_clothes"));
        this._ringIcon = new PackageLeftItemCell(new Sprite("ui/main/personal_left_necklace"));
        this._wingIcon = new PackageLeftItemCell(new Sprite("ui/main/personal_left_wing"));
        this._weaponIcon = new PackageLeftItemCell(new Sprite("ui/main/personal_left_weapons"));

        // With a null listener, no cell gets a touch listener.
        if (clickListener != null) {
            _headwareIcon.addOnTouchListener(clickListener);
            _glassesIcon.addOnTouchListener(clickListener);
            _clothIcon.addOnTouchListener(clickListener);
            _ringIcon.addOnTouchListener(clickListener);
            _wingIcon.addOnTouchListener(clickListener);
            _weaponIcon.addOnTouchListener(clickListener);
        }

        addChild(_headwareIcon);
        addChild(_glassesIcon);
        addChild(_clothIcon);
        addChild(_ringIcon);
        addChild(_wingIcon);
        addChild(_weaponIcon);
    }

    public void setPlayerInfo(PlayerInfo _playerInfo) {
        this._playerInfo = _playerInfo;
    }

    /**
     * Passes the ugid of a sold item to every cell so it can update its origin ugid.
     *
     * @param ugid
     */
    public void sellUpdateOriginUgid(int ugid) {
        _headwareIcon.sellUpdateOriginUgid(ugid);
        _glassesIcon.sellUpdateOriginUgid(ugid);
        _clothIcon.sellUpdateOriginUgid(ugid);
        _ringIcon.sellUpdateOriginUgid(ugid);
        _wingIcon.sellUpdateOriginUgid(ugid);
        _weaponIcon.sellUpdateOriginUgid(ugid);
    }

    public void unselectCells() {
        _headwareIcon.unselect();
        _glassesIcon.unselect();
        _clothIcon.unselect();
        _ringIcon.unselect();
        _wingIcon.unselect();
        _weaponIcon.unselect();
    }

    /**
     * Returns true if any one cell reports a change; evaluation stops at the first cell that does.
     */
    public boolean hasChange() {
        return _headwareIcon.hasChange() || _glassesIcon.hasChange()
                || _clothIcon.hasChange() || _ringIcon.hasChange()
                || _wingIcon.hasChange() || _weaponIcon.hasChange();
    }

    public PackageLeftItemCell getHeadwareIcon() {
        return _headwareIcon;
    }

    public PackageLeftItemCell getGlassesIcon() {
        return _glassesIcon;
    }

    public PackageLeftItemCell getClothIcon() {
        return _clothIcon;
    }

    public PackageLeftItemCell getRingIcon() {
        return _ringIcon;
    }

    public PackageLeftItemCell getWingIcon() {
        return _wingIcon;
    }

    public PackageLeftItemCell getWeaponIcon() {
        return _weaponIcon;
    }

    /**
     * Sets every cell's equipped bag index back to -1, the same field that setEquipment fills with
     * the item's bag index.
     */
    public void resetIndex() {
        _headwareIcon.setEquipedBagIndex(-1);
        _glassesIcon.setEquipedBagIndex(-1);
        _clothIcon.setEquipedBagIndex(-1);
        _ringIcon.setEquipedBagIndex(-1);
        _wingIcon.setEquipedBagIndex(-1);
        _weaponIcon.setEquipedBagIndex(-1);
    }

    public void clearContent() {
        _headwareIcon.clearContent();
        _glassesIcon.clearContent();
        _clothIcon.clearContent();
        _ringIcon.clearContent();
        _wingIcon.clearContent();
        _weaponIcon.clearContent();
    }

    /**
     * Each cell updates its own origin ugid, the value that sellUpdateOriginUgid also adjusts
     * after a sale.
     */
    public void setOriginEquipments() {
        _headwareIcon.updateOriginUgid();
        _glassesIcon.updateOriginUgid();
        _clothIcon.updateOriginUgid();
        _ringIcon.updateOriginUgid();
        _wingIcon.updateOriginUgid();
        _weaponIcon.updateOriginUgid();
    }

    /**
     * Both equip and _playerInfo are dereferenced here, so equip must be non-null and
     * setPlayerInfo must already have been called.
     */
    public void setEquipment(Equipment equip, int index) {
        PackageLeftItemCell cell = null;
        // equipment position -> slot
        switch (equip.getPosition()) {
            case 1:
                cell = _weaponIcon;
                break;
            case 2:
                cell = _clothIcon;
                break;
            case 3:
                cell = _glassesIcon;
                break;
            case 4:
                cell = _wingIcon;
                break;
            case 5:
                cell = _headwareIcon;
                break;
            case 6:
                cell = _ringIcon;
                break;
        }

        if (cell != null) {
            cell.setContent(equip, _playerInfo.getGender());
            cell.setEquipedBagIndex(index);
        }
    }

    /**
     * Unlike setEquipment, the per-slot setters ignore a null item, skip the position check and
     * leave the bag index unchanged; the caller chooses the slot.
     */
    public void setHeadware(Equipment equip) {
        if (equip != null) {
            _headwareIcon.setContent(equip, _playerInfo.getGender());
        }
    }

    public void setGlasses(Equipment equip) {
        if (equip != null) {
            _glassesIcon.setContent(equip, _playerInfo.getGender());
        }
    }

    public void setCloth(Equipment equip) {
        if (equip != null) {
            _clothIcon.setContent(equip, _playerInfo.getGender());
        }
    }

    public void setRing(Equipment equip) {
        if (equip != null) {
            _ringIcon.setContent(equip, _playerInfo.getGender());
        }
    }

    public void setWing(Equipment equip) {
        if (equip != null) {
            _wingIcon.setContent(equip, _playerInfo.getGender());
        }
    }

    public void setWeapon(Equipment equip) {
        if (equip != null) {
            _weaponIcon.setContent(equip, _playerInfo.getGender());
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // Headware anchors at the top-left, and glasses sit 180 to its right on the same center
        // line. Cloth and then wing go below headware, and ring and then weapon go below glasses,
        // each with a -10 vertical offset from the cell above. Every call refers to a cell placed
        // earlier, so the order matters.
        LayoutUtil.layoutToParent(_headwareIcon, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        LayoutUtil.layout(_glassesIcon, AlignType.LEFT_CENTER, _headwareIcon, AlignType.RIGHT_CENTER, 180, 0);
        LayoutUtil.layout(_clothIcon, AlignType.LEFT_TOP, _headwareIcon, AlignType.LEFT_BOTTOM, 0, -10);
        LayoutUtil.layout(_ringIcon, AlignType.LEFT_TOP, _glassesIcon, AlignType.LEFT_BOTTOM, 0, -10);
        LayoutUtil.layout(_wingIcon, AlignType.LEFT_TOP, _clothIcon, AlignType.LEFT_BOTTOM, 0, -10);
        LayoutUtil.layout(_weaponIcon, AlignType.LEFT_TOP, _ringIcon, AlignType.LEFT_BOTTOM, 0, -10);
    }
}
