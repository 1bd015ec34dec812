/*
 * The order of the addChild calls sets the drawing order, so the count and the new mark draw above
 * the icon, frames and highlight. setItem starts with the frame and mark hidden. A BattleItem then
 * shows its stack count; any other item is treated as Equipment and shows the mark while new and a
 * frame above white quality. clearContent hides the extras and restores full alpha, so a reused
 * cell never keeps a worn dimming.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A cell of the bag: an item's icon in its quality frame, the stack's size for battle items and a
 * mark on equipment not looked at yet. A worn piece shows dimmed.
 */
public class PackageRightItemCell extends PackageItemCell {
	private TextView countText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/personal_right_tab_solution_n"));
	private Sprite newMark = new Sprite("ui/message/message_new");

	public PackageRightItemCell() {
		super(new Sprite("ui/main/personal_right_2"), new Sprite("ui/main/personal_right_1"), new Sprite(
				"ui/main/personal_highlight"));
		addChild(_backView);
		addChild(_itemIcon);
		addChild(_qualityFrame);
		addChild(_frontView);
		addChild(_highlightView);
		addChild(countText);
		addChild(newMark);
		countText.setVisible(false);
		newMark.setVisible(false);
	}

	@Override
	public void setItem(AbstractItem item, Texture texture) {
		super.setItem(item, texture);
		_qualityFrame.setVisible(false);
		newMark.setVisible(false);
		if (item instanceof BattleItem) {
			countText.setText(String.valueOf(((BattleItem) item).getCount()));
			countText.setVisible(true);
		} else {
			// Precondition: the item is a BattleItem or an Equipment; any other kind fails this
			// cast.
			Equipment equipment = (Equipment) item;
			countText.setVisible(false);
			newMark.setVisible(equipment.isNew());
			if (equipment.getQuality() > Equipment.WHITE_QUALITY) {
				// Quality 2 picks green, 3 purple and 4 gold from the shared table. The quality
				// must stay within that table's five entries.
				_qualityFrame.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_right_"
						+ PackageLeftItemCell.QUALITY_NAMES[equipment.getQuality()]));
				_qualityFrame.setVisible(true);
			}
		}
		layoutSelf();
	}

	/** A worn piece dims. */
	public void setWorn(boolean worn) {
		_itemIcon.setAlpha(worn ? 0.5f : 1);
	}

	@Override
	public void clearContent() {
		super.clearContent();
		countText.setVisible(false);
		newMark.setVisible(false);
		// setWorn may have dimmed the icon, and a cleared cell may next hold an unworn item.
		_itemIcon.setAlpha(1);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The count sits at the back's lower right, inset by 6; the new mark sits at its upper
		// left.
		LayoutUtil.layout(countText, AlignType.RIGHT_BOTTOM, _backView, AlignType.RIGHT_BOTTOM, -6, 6);
		LayoutUtil.layout(newMark, AlignType.LEFT_TOP, _backView, AlignType.LEFT_TOP);
	}
}
