/*
 * Shows the purchase screen: a framed, scrollable grid of charge cards in two rows, one card per
 * entry from the charge manager, plus a back button and a free-crystals button. The constructor
 * builds the frame sprites and sizes the scroll container from the charge count.
 * refreshChargeViewImpl then fills that container with ChargeButton cards. Each card's own
 * listener starts a purchase through HUB.activity with the charge id and the user id. A card also
 * shows a bonus amount and a discount flag when ActivityManager reports a crystal discount.
 * layoutSelf places everything relative to the parent and to the frame pieces.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.widgetbean.ChargeInfo;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.DiscountFlag;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;
import com.tapjoy.TapjoyConnect;

import java.util.List;

public class ChargeWindow extends Window implements BaseButton.ClickListener {
	/**
	 * Horizontal gap in pixels left of the first card and between cards; the constructor adds it
	 * to the texture width to get each column's pitch.
	 */
	private final float CARD_WIDTH_PADDING = 30;
	/**
	 * Vertical gap between the two card rows; the second row is shifted down by the card height
	 * plus this value minus 7.
	 */
	private final float CARD_HIGHT_PADDING = 20;

	/**
	 * Card for one ChargeInfo: the charge textures carry an icon, the amount and the dollar price,
	 * plus a rebate label and a discount flag that stay hidden unless setRebateActivity reveals
	 * them.
	 */
	class ChargeButton extends BitmapButton {

		private ChargeInfo chargeInfo;
		private Sprite chargeIcon;
		private TextView chargeText;
		private PlainText dollarText;
		private TextView rebateText;
		private DiscountFlag discountFlag;
		
		public ChargeButton(String defTex, String pressedTex) {
			super(defTex, pressedTex);
		}

		public ChargeButton(ChargeInfo info) {
			this("ui/charge/charge_a", "ui/charge/charge_b");
			chargeInfo = info;

			
			// The icon and the amount font are chosen by charge type, coin or crystal, and the
			// icon texture name is built from the entry's path id.
			if (info.getChargeType() == ChargeInfo.ChargeType.coin) {
				chargeIcon = new Sprite("ui/charge/charge_coin_"
						+ chargeInfo.getChargePathId());
				chargeText = new TextView(FontManager.getInstance().getFont(
						"fonts/texturefont/charge_coin_n"));

			} else if (info.getChargeType() == ChargeInfo.ChargeType.crystal) {

				chargeIcon = new Sprite("ui/charge/charge_crystal"
						+ chargeInfo.getChargePathId());
				chargeText = new TextView(FontManager.getInstance().getFont(
						"fonts/texturefont/charge_crystal_n"));
			}

			// The amount is cast to int before it becomes text, so any fraction of getCoin() is
			// dropped.
			chargeText.setText((int) info.getCoin() + "", true);

			dollarText = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(
							new FontStyle("comic_0", 18, false, 0xff332712));

			
			rebateText = new TextView(FontManager.getInstance().getFont(
					"fonts/texturefont/ranking_font"));
			rebateText.setAnchorPoint(0.5f, 0.5f);
			rebateText.setScale(0.8f);
			rebateText.setVisible(false);
			
			dollarText.setText("$" + info.getDollar());

			discountFlag = new DiscountFlag();
			discountFlag.setVisible(false);
			
			addChild(chargeIcon);
			addChild(chargeText);
			addChild(dollarText);
			addChild(rebateText);
			addChild(discountFlag);
			
			// Runs last because setRebateActivity writes into rebateText and discountFlag, which
			// must already exist.
			judgeCrystalDiscount();
		}

		/**
		 * Applies the rate only when ActivityManager reports an active crystal discount; otherwise
		 * the rebate label and the flag stay hidden.
		 */
		private void judgeCrystalDiscount() {
			if (ActivityManager.getInstance().hasCrystalDiscount()) {
				setRebateActivity(ActivityManager.getInstance()
						.getCrystalDiscountRate());
			}
		}
		
		/**
		 * discount is read as a percentage of the amount given as a bonus. With discount 20 and
		 * getCoin() 500, rate is 0.2, the label reads "+100" and the flag gets 20. A value of
		 * exactly 100 returns early and leaves both hidden.
		 */
		public void setRebateActivity(float discount) {
			if(discount == 100) return;
			
			float rate = discount / 100;
			
			rebateText.setVisible(true);
			rebateText.setText("+" + (int)(chargeInfo.getCoin() * rate), true);
			discountFlag.setVisible(true);
			discountFlag.setExtra((int)discount);
		}
		/**
		 * Offsets are relative to the card: the icon sits 10 below the top, the rebate 75 and the
		 * amount 113. The price is pinned 20 in from the right and 10 up from the bottom, and the
		 * flag sits in the top-right corner.
		 */
		protected void layoutSelf() {

			super.layoutSelf();

			LayoutUtil.layoutToParent(chargeIcon, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -10);
			LayoutUtil.layoutToParent(chargeText, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -113);
			
			LayoutUtil.layoutToParent(dollarText, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -20, 10);
			LayoutUtil.layoutToParent(rebateText, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -75);

			LayoutUtil.layoutToParent(discountFlag, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP);
		}

		public ChargeInfo getChargeInfo() {
			return chargeInfo;
		}

	}

	private Sprite bg;
	private BitmapButton backButton;
	private BitmapButton freeCrystalsButton;
	private ImageView chargeMainView;

	private Sprite leftShade;
	private Sprite rightShade;

	private Sprite charge_bg_bottom;
	private Sprite charge_bg_top;
	private Sprite charge_bg_left;
	private Sprite charge_bg_right;
	private Sprite charge_bg_centre;
	private ScrollView scrollView;
	

	public ChargeWindow(String name) {
		super(name);
		bg = new Sprite("ui/common/common_bg");

		backButton = genBackButton();
		backButton.setClickListener(this);

		freeCrystalsButton = new BitmapButton("ui/charge/freecrystals_a",
				"ui/charge/freecrystals_b", "ui/charge/freecrystals_a");

		freeCrystalsButton.modifyTouchAreaWithAdditionalValue(8, 8);

		freeCrystalsButton.setClickListener(this);
		freeCrystalsButton.setVisible(true);
		chargeMainView = new ImageView(782.0f, 480.0f);

		leftShade = new Sprite("ui/charge/translucent");

		rightShade = new Sprite("ui/charge/translucent");
		// Mirrors the shared translucent texture horizontally so the right shade faces the
		// opposite way from the left one.
		rightShade.setScale(-1, 1);
		charge_bg_bottom = new Sprite("ui/charge/charge_bg_bottom");
		charge_bg_top = new Sprite("ui/charge/charge_bg_top");
		charge_bg_left = new Sprite("ui/charge/charge_bg_left");
		charge_bg_right = new Sprite("ui/charge/charge_bg_right");
		charge_bg_centre = new Sprite("ui/common/room_bg_white");

		// The centre fill spans the inner area of the 782 by 480 frame. Its width is the frame
		// width minus both side pieces plus 20, and its height is the frame height minus the top
		// and bottom pieces plus 10.
		charge_bg_centre
				.setWidthHeight(
						chargeMainView.getWidth() - charge_bg_left.getWidth()
								- charge_bg_right.getWidth() + 20, chargeMainView.getHeight()
								- charge_bg_top.getHeight()
								- charge_bg_bottom.getHeight()+10);


		
		charge_bg_left.setHeight(charge_bg_left.getHeight()+4);
		charge_bg_right.setHeight(charge_bg_right.getHeight()+3);
		// The shade heights are taken from the centre fill, so they depend on the sizing just
		// above.
		leftShade.setWidthHeight(20, charge_bg_centre.getHeight()-10);
		rightShade.setWidthHeight(20, charge_bg_centre.getHeight()-14);
		ScrollParam scrollParam = new ScrollParam(ScrollView.FlickableDirection.Auto, ScrollView.BoundsBehavior.StopAtBounds, 1400.0f);
		scrollView = new ScrollView(scrollParam);
		

		scrollView.setWidthHeight(750.0f, 400.0f);

		// Column pitch is the card texture width plus the padding; it is read from the texture
		// because no card exists yet.
		float buttonWidth = HUB.textureManager.getTextureByName("ui/charge/charge_a").getWidth() + CARD_WIDTH_PADDING;

		// The list is refreshed here only to count entries for the container width;
		// refreshChargeViewImpl refreshes it again before building the cards.
		ClientDataManager.getInstance().getChargeManager().refreshChargeInfos();
	
		// Container width is half the entry count times the pitch plus one leading padding. For
		// example, 6 entries with a 150-pixel texture give 3 * 180 + 30 = 570.
		int itemCount = ClientDataManager.getInstance().getChargeManager().getCargeInfos().size();
		// the charge buttons are laid out in two rows
		ImageView container = new ImageView((float)itemCount * buttonWidth/2 + CARD_WIDTH_PADDING, 400.0f);
		scrollView.setContainer(container);
		addChild(bg);
		addChild(chargeMainView);
		chargeMainView.addChild(charge_bg_centre);
		chargeMainView.addChild(scrollView);
		chargeMainView.addChild(leftShade);
		chargeMainView.addChild(rightShade);
		chargeMainView.addChild(charge_bg_left);
		chargeMainView.addChild(charge_bg_right);
		chargeMainView.addChild(charge_bg_bottom);
		chargeMainView.addChild(charge_bg_top);

		addChild(freeCrystalsButton);
		addChild(backButton);

		// Must come after setContainer, since it fills the scroll view's container.
		refreshChargeViewImpl();

	}

	public void refreshChargeView(){
		refreshChargeViewImpl();
	}
	private void refreshChargeViewImpl() {

		ClientDataManager.getInstance().getChargeManager()
				.refreshChargeInfos();
		List<ChargeInfo> chargeInfos = ClientDataManager.getInstance()
				.getChargeManager().getCargeInfos();

		// Old cards are removed first, so repeated refreshes rebuild the grid instead of stacking
		// duplicates.
		scrollView.getContainer().clearChildren();
		for (int i = 0; i < chargeInfos.size(); i++) {
			final ChargeInfo info = chargeInfos.get(i);

			final ChargeButton chargeButton = new ChargeButton(info);
			
			// Each card has its own listener, so purchase clicks never reach the window's
			// onButtonClick; the click passes the charge id and the user id as a string to
			// buyItemInMainThread.
			chargeButton.setClickListener(new BaseButton.ClickListener() {

				@Override
				public void onButtonClick(AbstractWidget button) {
					HUB.activity.buyItemInMainThread(chargeButton.getChargeInfo().getChargeId(), UserInfo.getInstance().getUserId()+"");
				}
			});

			scrollView.getContainer().addChild(chargeButton);
			// The card is added and laid out before it is positioned; its width and height then
			// drive the column and row offsets.
			chargeButton.layout();

			// The first size/2 entries form the top row and the rest form the second row, each
			// starting again at column 0. With 6 entries, indexes 0 to 2 land at x = 30, w+60 and
			// 2w+90, and indexes 3 to 5 reuse those x values one row lower.
			if (i < chargeInfos.size() / 2) {// line 1
				LayoutUtil.layoutToParent(
						chargeButton,
						AlignType.LEFT_TOP,
						AlignType.LEFT_TOP,
						(chargeButton.getWidth() + CARD_WIDTH_PADDING) * i
								+ CARD_WIDTH_PADDING, 0);
			} else {// line 2
				// The y offset is -(height + 20 - 7), so the second row's top sits the card height
				// plus 13 pixels below the first row's top.
				LayoutUtil
						.layoutToParent(
								chargeButton,
								AlignType.LEFT_TOP,
								AlignType.LEFT_TOP,
								(chargeButton.getWidth() + CARD_WIDTH_PADDING)
										* (i - chargeInfos.size() / 2)
										+ CARD_WIDTH_PADDING,
								(chargeButton.getHeight() + CARD_HIGHT_PADDING - 7)
										* -1);
			}
		}
	}

	@Override
	protected void layoutSelf() {

		super.layoutSelf();

		// Needs a parent: the background stretches to the parent's full size, and the back button
		// is anchored 10 in from its top-right corner.
		bg.setWidthHeight(getParent().getWidth(), getParent().getHeight());

		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(backButton, AlignType.RIGHT_TOP, bg,
				AlignType.RIGHT_TOP, -10, 0);

		LayoutUtil.layoutToParent(chargeMainView, AlignType.CENTER,
				AlignType.CENTER);

		// Frame pieces are placed inside chargeMainView: top and bottom centred on its edges, the
		// sides hanging 2 below the top piece, and the centre fill 5 below it.
		LayoutUtil.layoutToParent(charge_bg_bottom, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);

		LayoutUtil.layoutToParent(charge_bg_top, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP);

		LayoutUtil.layout(charge_bg_right, AlignType.RIGHT_TOP, charge_bg_top,
				AlignType.RIGHT_BOTTOM, 0, 2);

		LayoutUtil.layout(charge_bg_left, AlignType.LEFT_TOP, charge_bg_top,
				AlignType.LEFT_BOTTOM, 0, 2);

		LayoutUtil.layout(charge_bg_centre, AlignType.CENTER_TOP,
				charge_bg_top, AlignType.CENTER_BOTTOM, 0, 5);

		// The shades sit along the inner edges of the side pieces; the right shade is offset from
		// the right piece's left edge by its own width less 2.
		LayoutUtil.layout(leftShade, AlignType.LEFT_CENTER, charge_bg_left,
				AlignType.RIGHT_CENTER, -2, 0);
		LayoutUtil.layout(rightShade, AlignType.RIGHT_CENTER, charge_bg_right,
				AlignType.LEFT_CENTER, (-rightShade.getWidth()+2), 0);

		LayoutUtil.layoutToParent(scrollView, AlignType.CENTER, AlignType.CENTER, 0,
				-22);

		LayoutUtil.layout(freeCrystalsButton, AlignType.LEFT_TOP, bg,
				AlignType.LEFT_TOP, 80.0f, -15.0f);

	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		
		// Every click routed here plays the same sound first, even one that matches neither
		// button.
		HUB.soundManager.playSound(Sounds.snd_3);

		if (button == backButton) {
			CommonUIBar.returnToLastScene();
		} else if(button == freeCrystalsButton){
			// The free-crystals button asks the Tapjoy connect instance to show its offers.
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}
	}
	/**
	 * The hardware back key leaves the scene like the back button, but without the click sound,
	 * and returns true.
	 */
	@Override
	protected boolean onKeyBack() {
		CommonUIBar.returnToLastScene();
		return true;
	}

}
