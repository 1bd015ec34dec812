/*
 * A confirmation popup shown before selling a package item. setItem builds a new item cell, fills
 * in the name and the total sale price, and lays the text out as a chain hanging off the cell. Yes
 * pops the popup and asks the PackageWindow from WindowFactory to send the sell request; No and
 * the back key only pop it.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.application.ui.widget.PackageSellConfirmItemCell;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class SellConfirmWindow extends JumpOutWindow {

	private ImageView _backGround;
	private PlainText _info;
	private BitmapButton _yesButton, _noButton;
	private PlainText _itemName,_priceTitle,_priceValue;
	private Sprite _coinIcon;
	private PackageSellConfirmItemCell _item;
	
	public SellConfirmWindow(String name, float width, float height) {
		super(name, width, height);
		setAnchorPoint(0.5f, 0.5f);
		_backGround = new ImageView("ui/main/personal_right_bg");
		// Each text comes from the shared text pool with its own FontStyle. The info line and the
		// price title are set once here; the item name and price are set in setItem.
		_info = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0",20,false,0xff2c1d05));
		_info.setText(HUB.activity.getResources().getString(R.string.sell_confirm));
		_yesButton = genYesButton();
		_noButton = genNoButton();
		_itemName = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0",20,true,0xffeb6100));
		_priceTitle = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0",20,false,0xff2c1d05));
		_priceValue = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0",20,false,0xff2c1d05));
		_priceTitle.setText(HUB.activity.getResources().getString(R.string.price)+":");
		_coinIcon = new Sprite("ui/main/total_coin");
		_coinIcon.setScale(0.8f);
		addChildItems();
		createButtonListeners();
	}

	public void setItem(AbstractItem item){
		// The old cell is removed first, so repeated calls do not stack cells.
		if (_item != null)
			removeChild(_item);
		_item = new PackageSellConfirmItemCell();
		_item.setContent(item,UserInfo.getInstance().getGender());
		if (item instanceof Equipment){
			// Equipment shows its name, a space, "+" and the strengthen level (for example "Sword
			// +3"), priced at its single sell value.
			_itemName.setText(((Equipment)item).getName()+" +"+((Equipment)item).getStrengthenLevel());
			_priceValue.setText(""+((Equipment)item).getSellCoin());
		}
		else if (item instanceof BattleItem){
			_itemName.setText(((BattleItem)item).getName());
			// Battle items are priced as unit sell coin times count: for example, 10 coins with a
			// count of 5 shows "50".
			_priceValue.setText(""+((BattleItem)item).getSellCoin()*((BattleItem)item).getCount());
		}
		// Any other item type keeps the name and price text from the previous call.
		addChild(_item);
		// This layout is done here rather than in layoutSelf because the cell exists only after
		// setItem; the name, info, price title, coin and value each hang off the one before.
		LayoutUtil.layoutToParent(_item, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 40, -40);
		LayoutUtil.layout(_itemName, AlignType.LEFT_BOTTOM, _item, AlignType.RIGHT_TOP, 20, -25);
		LayoutUtil.layout(_info, AlignType.LEFT_TOP, _itemName, AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_priceTitle, AlignType.LEFT_TOP, _info, AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_coinIcon, AlignType.LEFT_BOTTOM, _priceTitle, AlignType.RIGHT_BOTTOM,5, 0);
		LayoutUtil.layout(_priceValue, AlignType.LEFT_BOTTOM, _coinIcon, AlignType.RIGHT_BOTTOM,5, 0);
	}
	
	private void addChildItems() {
		addChild(_backGround);
		addChild(_info);
		addChild(_yesButton);
		addChild(_noButton);
		addChild(_priceTitle);
		addChild(_priceValue);
		addChild(_itemName);
		addChild(_coinIcon);
	}

	@Override
	protected boolean onKeyBack() {
		HUB.getCurrWindowManager().popWindow();
		return true;
	}

	private void createButtonListeners() {
		_yesButton.setClickListener(new BaseButton.ClickListener() {
			@Override
			public void onButtonClick(AbstractWidget button) {
					// The popup is removed before the sell request is sent.
					HUB.getCurrWindowManager().popWindow();
					((PackageWindow)WindowFactory.getWindow("PackageWindow")).sendSellRequest();
				}});

		_noButton.setClickListener(new BaseButton.ClickListener() {
			@Override
			public void onButtonClick(AbstractWidget button) {
					HUB.getCurrWindowManager().popWindow();
				}});
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The background is stretched to the window size given to the constructor, and the buttons
		// sit 40 in from the side edges and 35 from the bottom.
		_backGround.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_TOP,AlignType.LEFT_TOP);
		LayoutUtil.layout(_yesButton, AlignType.LEFT_BOTTOM, _backGround,AlignType.LEFT_BOTTOM, 40, 35);
		LayoutUtil.layout(_noButton, AlignType.RIGHT_BOTTOM, _backGround,AlignType.RIGHT_BOTTOM, -40, 35);
	}
}
