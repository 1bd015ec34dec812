/*
 * Inventory cell that shows an item's icon over the base cell sprites. setContent picks an icon
 * texture by item type and, for equipment, by slot and gender. setItem then stores the item and
 * sizes the icon to that texture, and clearContent undoes both.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackageItemCell extends PackageBaseCell {
    protected Sprite _itemIcon;
    protected Sprite _qualityFrame;
    protected AbstractItem _item;

    public PackageItemCell(Sprite backView, Sprite frontView,
            Sprite highlightView) {
        super(backView, frontView, highlightView);

        _itemIcon = new Sprite();
        // Icon and quality frame start hidden so an empty cell shows only the base sprites.
        _itemIcon.setVisible(false);

        _qualityFrame = new Sprite();
        _qualityFrame.setVisible(false);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // Icon and frame share the back sprite's center, like the base cell's front and highlight.
        LayoutUtil.layout(_itemIcon, AlignType.CENTER, _backView,
                AlignType.CENTER);
        LayoutUtil.layout(_qualityFrame, AlignType.CENTER, _backView,
                AlignType.CENTER);
    }

    @Override
    public void setContent(AbstractItem object, int gender) {
        if (object instanceof BattleItem) {
            BattleItem item = (BattleItem) object;
            Texture texture = HUB.textureManager.getTextureByName("ui/main/"
                    + item.getImageId());
            setItem(object, texture);
        } else if (object instanceof Equipment) {
            Equipment equipment = (Equipment) object;
            Texture texture;
            if (equipment.getPosition() == Equipment.WEAPON) {
                if (gender == Player.GENDER_BOY) {
                    texture = HUB.textureManager.getTextureByName("ui/weapon/icon/"
                            + equipment.getIconIdForBoy());
                } else {
                    texture = HUB.textureManager.getTextureByName("ui/weapon/icon/"
                            + equipment.getIconIdForGirl());
                }
            } else {
                if (gender == Player.GENDER_BOY) {
                    texture = HUB.textureManager
                            .getTextureByName("ui/equipment/icon/"
                                    + equipment.getIconIdForBoy());
                } else {
                    texture = HUB.textureManager
                            .getTextureByName("ui/equipment/icon/"
                                    + equipment.getIconIdForGirl());
                }
            }
            setItem(object, texture);
        }
    }

    protected void setItem(AbstractItem item, Texture texture) {
        _item = item;

        _itemIcon.setTexture(texture);
        // Icon takes the texture's own size, so layoutSelf centers it by its real dimensions.
        _itemIcon.setWidthHeight(texture.getWidth(), texture.getHeight());
        _itemIcon.setVisible(true);
    }

    public AbstractItem getItem() {
        return _item;
    }

    @Override
    public void clearContent() {
        // Drops the item reference so getItem returns null for an empty cell.
        _item = null;

        _itemIcon.setVisible(false);
        _qualityFrame.setVisible(false);
    }
}
