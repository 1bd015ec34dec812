/*
 * Builds one shop list entry for a BattleItem: a framed card with an icon, the item name, an
 * effect line and a price, which a list toggles between a selected and an unselected frame through
 * select and unselect. The constructor derives everything from the item once: title colour and
 * effect text by item type, currency by whether coins are set, and the multi-count badge by count.
 * Prices always pass through ActivityManager's discount price, so checkDiscount refreshes the flag
 * and the price after a discount starts or ends. setPriceColor must be called separately to
 * recolour the price.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MallItem extends AbstractWidget implements IListItem {
	private BattleItem _item;
	
	private NinePatch _bgSelected;
	private NinePatch _bgUnSelected;
	
	private Sprite _itemIconBg;
	private Sprite _itemIcon;
	
	private Sprite _itemIconFg;
	private Sprite _titleBg;
	private Sprite _priceBg;
	private Sprite _x5;
	private DiscountFlag _discountFlag;
	private PlainText _titleText;
	private PlainText _priceText;
	private PlainText _valueText;
	private Sprite _priceIcon;
	
	private boolean _selected;
	public MallItem(BattleItem item){
		_item = item;
		
		// The selected frame is larger (376x117) than the unselected one (362x111). layoutSelf
		// centres it on the unselected frame so that it surrounds it.
		_bgSelected =  NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_b"), 0);
		_bgSelected.setStretchPadding(27, 30);
		_bgSelected.setWidthHeight(376, 117);
		
		_bgUnSelected = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_a"), 0);
		_bgUnSelected.setStretchPadding(20, 25);
		_bgUnSelected.setWidthHeight(362, 111);
		
		_itemIconBg = new Sprite("ui/main/personal_right_2");
		_itemIcon = new Sprite("ui/main/"+item.getId());
		_itemIconFg = new Sprite("ui/main/personal_right_1");
		_titleBg = new Sprite("ui/main/title_bg");
		_priceBg = new Sprite("ui/main/value");
		_x5 = new Sprite("ui/main/x5");
		_discountFlag = new DiscountFlag();
		_titleText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, true, 0xffffffff));
		_priceText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("ARLRDBD", 16, false, 0xffffffff));
		_valueText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xff2c1d05));
		_titleText.setText(item.getName());
		
		// Each type sets the title colour and the effect line. For a type outside 1 to 7,
		// _valueText is never given text and the title keeps its white style colour.
		if(item.getType() == 1){
			_titleText.setColor(0xffaf0101);
			_valueText.setText(HUB.activity.getResources().getString(R.string.hp)+"+"+item.getValue());

		} else if(item.getType() == 2){
			_titleText.setColor(0xffeb6100);
			_valueText.setText(HUB.activity.getResources().getString(R.string.power)+"+"+item.getValue());

		} else if(item.getType() == 3){
			_titleText.setColor(0xffffffff);
			_valueText.setText(getDurationDescriptionText(HUB.activity.getResources().getString(R.string.potion_double_exp)+"\n",item.getDuration()));
		} 
		
		else if(item.getType() == 4){
			_titleText.setColor(0xffffffff);
			// The value is divided by 10 before the % sign is added. The duration clause comes
			// after a line break, so the effect line shows on two rows.
			_valueText.setText(getDurationDescriptionText(HUB.activity.getResources().getString(R.string.crt)+"+"+item.getValue()/10+"%"+"\n",item.getDuration()));
		}
		else if(item.getType() == 5){
			_titleText.setColor(0xffffffff);
			_valueText.setText(getDurationDescriptionText(HUB.activity.getResources().getString(R.string.max)+" "+HUB.activity.getResources().getString(R.string.hp)+"+"+item.getValue()/10+"%"+"\n",item.getDuration()));
		}
		else if(item.getType() == 6){
			_titleText.setColor(0xffffffff);
			_valueText.setText(getDurationDescriptionText(HUB.activity.getResources().getString(R.string.atk)+"+"+item.getValue()/10+"%"+"\n",item.getDuration()));
		}
		else if(item.getType() == 7){
			_titleText.setColor(0xffffffff);
			_valueText.setText(getDurationDescriptionText(HUB.activity.getResources().getString(R.string.def)+"+"+item.getValue()/10+"%"+"\n",item.getDuration()));
		}
		
		// Any positive coin cost selects the coin icon and price. Otherwise the crystal price is
		// used, even when it is zero. The amount is the unit cost times the count, before the
		// discount is applied.
		if(item.getCoins() > 0){
			_priceIcon = new Sprite("ui/main/total_coin");
			_priceText.setText(ActivityManager.getInstance().getProductDiscountPrice(item.getCoins() * item.getCount()) + "");
		} else{
			_priceIcon = new Sprite("ui/main/total_crystal");
			_priceText.setText(ActivityManager.getInstance().getProductDiscountPrice(item.getCrystals() * item.getCount()) + "");
		}
		
		_bgSelected.setVisible(false);
		_selected = false;
		// Only the price icon is scaled.
		_priceIcon.setScale(0.8f);
		
		// The widget takes its size from the larger selected frame, so switching frames never
		// changes its bounds.
		setWidthHeight(_bgSelected.getWidth(), _bgSelected.getHeight());
		
		
		addChild(_bgSelected);
		addChild(_bgUnSelected);
		addChild(_itemIconBg);
		addChild(_itemIconFg);
		addChild(_itemIcon);
		addChild(_priceBg);
		addChild(_priceIcon);
		addChild(_titleBg);
		addChild(_titleText);
		addChild(_priceText);
		addChild(_valueText);
		addChild(_x5);
		addChild(_discountFlag);
		
		// The badge shows for any count other than 1, including 0.
		if(item.getCount() == 1){
			_x5.setVisible(false);
		} else{
			_x5.setVisible(true);
		}
	}
	
	/**
	 * Durations under 3600 are shown in whole minutes and longer ones in whole hours. Integer
	 * division truncates, so 150 reads as 2 minutes and 5400 as 1 hour.
	 */
	private String getDurationDescriptionText(String preText,int duration){
		if(duration < 3600){
		   return preText+HUB.activity.getResources().getString(R.string.potion_for)+" "+duration/60 + " "+HUB.activity.getResources().getString(R.string.potion_minutes);
		} else{
			return preText+HUB.activity.getResources().getString(R.string.potion_for)+" "+duration/3600 +" "+HUB.activity.getResources().getString(R.string.potion_hour);
		}
	}
	
	/**
	 * Repeats the constructor's pricing so that checkDiscount can re-read the current discount.
	 */
	private void setPrice(BattleItem item){
		if(item.getCoins() > 0){
			_priceText.setText(ActivityManager.getInstance().getProductDiscountPrice(item.getCoins() * item.getCount()) + "");
		} else{
			_priceText.setText(ActivityManager.getInstance().getProductDiscountPrice(item.getCrystals() * item.getCount()) + "");
		}
	}
	
	/**
	 * Call this whenever the discount state may have changed. It updates both the flag and the
	 * price text.
	 */
	public void checkDiscount(){
		if(ActivityManager.getInstance().hasProductDiscount()){
			_discountFlag.setDiscount(ActivityManager.getInstance().getProductDiscountRate());
			_discountFlag.setVisible(true);
		} else{
			_discountFlag.setVisible(false);
		}
		setPrice(_item);
	}
	
	/**
	 * Red means the item cannot be bought. Otherwise the colour reflects the current discount
	 * state: yellow during a discount and white without one.
	 */
	public void setPriceColor(boolean canBuy){
		if(!canBuy){
			_priceText.setColor(0xffff0000);
		} else {
			if(ActivityManager.getInstance().hasProductDiscount()){
				_priceText.setColor(0xffffee73);
			} else{
				_priceText.setColor(0xffffffff);
			}
		}
	}
	/**
	 * Only the flag and the visibility of the two frames change. The layout stays the same because
	 * the widget size was fixed from the selected frame.
	 */
	@Override
	public void select() {
		_selected = true;
		_bgSelected.setVisible(true);
		_bgUnSelected.setVisible(false);
	}

	@Override
	public void unselect() {
		_selected = false;
		_bgSelected.setVisible(false);
		_bgUnSelected.setVisible(true);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layout(_bgSelected, AlignType.CENTER, _bgUnSelected, AlignType.CENTER);
		LayoutUtil.layout(_itemIconBg, AlignType.LEFT_TOP, _bgUnSelected, AlignType.LEFT_TOP, 15, -2);
		LayoutUtil.layout(_itemIconFg, AlignType.CENTER, _itemIconBg, AlignType.CENTER);
		LayoutUtil.layout(_itemIcon, AlignType.CENTER, _itemIconBg, AlignType.CENTER);
		LayoutUtil.layout(_priceIcon, AlignType.LEFT_BOTTOM, _bgUnSelected, AlignType.LEFT_BOTTOM, 15, 3);
		LayoutUtil.layout(_priceBg, AlignType.LEFT_BOTTOM, _bgUnSelected,  AlignType.LEFT_BOTTOM, 25, 5);
		LayoutUtil.layout(_priceText, AlignType.CENTER, _priceBg, AlignType.CENTER, 5, 0);
		LayoutUtil.layout(_titleBg, AlignType.LEFT_TOP, _bgUnSelected, AlignType.LEFT_TOP, 100, -5);
		LayoutUtil.layout(_titleText, AlignType.LEFT_CENTER, _titleBg, AlignType.LEFT_CENTER, 10, 2);
		LayoutUtil.layout(_valueText, AlignType.LEFT_TOP, _titleText, AlignType.LEFT_BOTTOM, 0, -20);
		LayoutUtil.layout(_x5, AlignType.RIGHT_BOTTOM, _itemIconBg, AlignType.RIGHT_BOTTOM);
		LayoutUtil.layout(_discountFlag, AlignType.RIGHT_TOP, _bgUnSelected, AlignType.RIGHT_TOP);
	}

	@Override
	public boolean isSelected() {
		return _selected;
	}

	/**
	 * Shows the widget and hides the selected frame. _bgUnSelected and _selected are left as they
	 * are.
	 */
	public void visible(){
		setVisible(true);
		_bgSelected.setVisible(false);
	}
	
	public BattleItem getItem(){
		return _item;
	}
}
