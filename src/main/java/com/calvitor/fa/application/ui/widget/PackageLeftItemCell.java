package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.flat.Sprite;

/**
 * A slot of what the user wears (a piece of equipment or a potion stack). frontView is the slot's
 * outline, shown while it is empty. The slot knows the bag index of what it holds and the ugid it
 * held when the package was last confirmed (its origin), so a change can be told.
 */
public class PackageLeftItemCell extends PackageItemCell {
	/** The frame names of qualities 2, 3 and 4. */
	static final String[] QUALITY_NAMES = { "", "", "green", "purple", "gold" };

	private int originUgid;
	private int equipedBagIndex = -1;

	public PackageLeftItemCell(Sprite frontView) {
		super(new Sprite("ui/main/personal_right_2"), frontView, new Sprite("ui/main/personal_highlight"));
		addChild(_backView);
		addChild(_frontView);
		addChild(_itemIcon);
		addChild(_qualityFrame);
		addChild(_highlightView);
	}

	@Override
	public void setContent(AbstractItem object, int gender) {
		super.setContent(object, gender);
		_frontView.setVisible(false);
		_qualityFrame.setVisible(false);
		if (object instanceof Equipment && ((Equipment) object).getQuality() > Equipment.WHITE_QUALITY) {
			_qualityFrame.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_left_"
					+ QUALITY_NAMES[((Equipment) object).getQuality()]));
			_qualityFrame.setVisible(true);
		}
		layoutSelf();
	}

	@Override
	public void clearContent() {
		super.clearContent();
		_frontView.setVisible(true);
	}

	/** The ugid of what the slot holds, 0 when empty. */
	public int getItemUgid() {
		return _item == null ? 0 : _item.getUgid();
	}

	public boolean hasChange() {
		return getItemUgid() != originUgid;
	}

	/** What the slot holds now is confirmed. */
	public void updateOriginUgid() {
		originUgid = getItemUgid();
	}

	/** A sold piece this slot held when confirmed is no longer worn anywhere. */
	public void sellUpdateOriginUgid(int ugid) {
		if (originUgid == ugid) {
			originUgid = 0;
		}
	}

	public int getEquipedBagIndex() {
		return equipedBagIndex;
	}

	public void setEquipedBagIndex(int index) {
		equipedBagIndex = index;
	}
}
