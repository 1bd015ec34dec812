/*
 * Drives the shop screen from MallManager's state and UserInfo's money. On entering, it rechecks
 * item discounts, rebuilds the equipment grid and colours prices by whether the user can afford
 * them. Only one choice is held at a time, and showInfo shows the name and buy button only while
 * something is chosen. buy checks for a full package, then the price against the right currency,
 * then sends the matching RPC. Each frame, update rebuilds the grid when flagged, shows the
 * refresh cost and countdown, and requests a new list when the countdown ends.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MallManager;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.ui.widget.MallItem;
import com.calvitor.fa.application.ui.widget.PackageItemBuff;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.config.table.Items;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The shop: the equipment on offer (the server's list, sold pieces marked, renewed free when its
 * time runs out or at once for crystals) and the battle items of the item table. A chosen offer is
 * bought with the buy button; MallScene applies the reply.
 */
public class MallWindow extends Window implements BaseButton.ClickListener {
	/**
	 * Shared source of the equipment list, sold state, refresh timer and refresh flags; read every
	 * frame in update.
	 */
	private MallManager mallManager = ClientDataManager.getInstance().getMallManager();
	private Sprite bg = new Sprite("ui/common/common_bg");
	private BitmapButton backButton;
	private UserMoney userMoney = new UserMoney();
	private ScrollBarView equipmentView;
	private ScrollBarViewWithVisibleCheck itemView;
	/**
	 * Every battle-item offer, built once in initItems and kept so prices can be recoloured.
	 */
	private List<MallItem> mallItems = new ArrayList<MallItem>();
	private PlainText infoText;
	private BitmapButton buyButton;
	private BitmapButton refreshButton;
	private Sprite refreshCostIcon = new Sprite("ui/main/total_crystal");
	private PlainText refreshCostText;
	private TextView refreshTimeText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ued_time"));
	/**
	 * At most one of selectedOffer and selectedItem is non-null, because selecting either clears
	 * the other.
	 */
	private EquipmentOffer selectedOffer;
	private MallItem selectedItem;
	/**
	 * Set by setFromPreFlag and cleared by back when used.
	 */
	private boolean fromPre;

	/** An equipment offer: the piece, its price, or "sold out" once bought. */
	private class EquipmentOffer extends BaseButton {
		/**
		 * Null for a sold slot, which gets no price, touch listener or click listener, so it
		 * cannot be chosen.
		 */
		private Equipment equipment;
		private PackageRightItemCell cell = new PackageRightItemCell();
		private Sprite priceIcon;
		private TextView priceText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/mall_item_n"));
		private PlainText soldOut;

		EquipmentOffer(Equipment equipment) {
			this.equipment = equipment;
			addChild(cell);
			// 30 px taller than the cell, leaving room for the price row under it.
			setWidthHeight(cell.getWidth(), cell.getHeight() + 30);
			if (equipment == null) {
				soldOut = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xffaf0101));
				soldOut.setText(HUB.activity.getResources().getString(R.string.sold_out));
				addChild(soldOut);
				return;
			}
			cell.setContent(equipment, UserInfo.getInstance().getGender());
			// Coin icon for coin sales, crystal icon for any other sale type.
			priceIcon = new Sprite(equipment.getCurType() == Equipment.SELL_BY_COIN ? "ui/main/total_coin" : "ui/main/total_crystal");
			priceIcon.setScale(0.6f);
			priceText.setText(String.valueOf(getPrice()));
			addChild(priceIcon);
			addChild(priceText);
			addOnTouchListener(new ButtonTouchListener(this));
			// Clicks on an offer go to MallWindow.onButtonClick, which selects it.
			setClickListener(MallWindow.this);
		}

		int getPrice() {
			// Runs the base price through ActivityManager's discount, using coins for coin sales
			// and crystals otherwise; the same value is displayed and checked in buy.
			return ActivityManager.getInstance().getProductDiscountPrice(
					equipment.getCurType() == Equipment.SELL_BY_COIN ? equipment.getCoins() : equipment.getCrystals());
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(cell, AlignType.CENTER_TOP, AlignType.CENTER_TOP);
			// A sold slot shows only the cell with the sold-out text on it.
			if (soldOut != null) {
				LayoutUtil.layout(soldOut, AlignType.CENTER, cell, AlignType.CENTER);
				return;
			}
			LayoutUtil.layoutToParent(priceIcon, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 5, 0);
			LayoutUtil.layoutToParent(priceText, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 40, 4);
		}
	}

	public MallWindow(String name) {
		super(name);
		backButton = genBackButton();
		buyButton = Window.genTextButton(R.string.button_text_buy, 22);
		refreshButton = Window.genTextButton(R.string.button_text_refresh, 22);
		backButton.setClickListener(this);
		buyButton.setClickListener(this);
		refreshButton.setClickListener(this);
		equipmentView = new ScrollBarView(new ScrollParam(ScrollView.FlickableDirection.Vertical,
				ScrollView.BoundsBehavior.StopAtBounds, 1400), ScrollBarView.ScrollBarType.vertical, 1);
		equipmentView.setContainer(new HBoxLayout(3, 10, 15, 10));
		equipmentView.setWidthHeight(340, 310);
		itemView = new ScrollBarViewWithVisibleCheck(new ScrollParam(ScrollView.FlickableDirection.Vertical,
				ScrollView.BoundsBehavior.StopAtBounds, 1400), ScrollBarView.ScrollBarType.vertical, 1);
		itemView.setWidthHeight(390, 310);
		infoText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xffffffff));
		refreshCostText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, true, 0xffffffff));
		addChild(bg);
		addChild(equipmentView);
		addChild(itemView);
		addChild(infoText);
		addChild(buyButton);
		addChild(refreshButton);
		addChild(refreshCostIcon);
		addChild(refreshCostText);
		addChild(refreshTimeText);
		addChild(userMoney);
		addChild(backButton);
		// Item offers are built once here, while equipment offers are rebuilt on each entry and
		// refresh.
		initItems();
	}

	/** One offer per row of the item table: battle potions by five, buff items one by one. */
	private void initItems() {
		// Every key of the items table becomes one offer, in the table's key order.
		JsonTable<? extends Jsonable> table = ConfigManager.getInstance().getConfigTable(ConfigManager.TABLE_ITEMS);
		Iterator<String> keys = table.getKeyIterator();
		while (keys.hasNext()) {
			Items row = (Items) table.getData(keys.next());
			final MallItem item = new MallItem(ConfigManager.getInstance().getBattleItemById(row.getIid(), 0, 0,
					row.getType() <= 2 ? 5 : 1));
			item.addOnTouchListener(new AbstractWidget.BaseTouchListener() {
				@Override
				public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
					return true;
				}

				@Override
				public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
					HUB.soundManager.playSound(Sounds.snd_3);
					// Tapping an item selects it and clears any equipment choice.
					selectItem(item);
					return true;
				}
			});
			mallItems.add(item);
			itemView.addBoxChild(item);
		}
	}

	/** Coming from the PVE map's store button: the way back leads there. */
	public void setFromPreFlag(boolean flag) {
		fromPre = flag;
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		for (int i = 0; i < mallItems.size(); i++) {
			// Discounts may differ from the last visit, so every item rechecks before prices are
			// compared.
			mallItems.get(i).checkDiscount();
		}
		refreshEquipments();
		// The grid was just rebuilt, so any pending rebuild request is dropped.
		mallManager.resetRefreshViewFlag();
		setMoney();
	}

	public void setMoney() {
		userMoney.setUserMoney();
		for (int i = 0; i < mallItems.size(); i++) {
			// Colours each price by whether the discounted pack price fits the user's coins (coin
			// items) or crystals. For example, a 5-pack at 20 coins with no discount costs 100 and
			// fits a user holding 100.
			mallItems.get(i).setPriceColor(getPrice(mallItems.get(i).getItem()) <= money(mallItems.get(i).getItem().getCoins() > 0));
		}
	}

	private int getPrice(BattleItem item) {
		// The coin price is used when above 0, crystals otherwise; it is multiplied by the pack
		// count and then discounted.
		return ActivityManager.getInstance().getProductDiscountPrice(
				(item.getCoins() > 0 ? item.getCoins() : item.getCrystals()) * item.getCount());
	}

	private int money(boolean coins) {
		return coins ? UserInfo.getInstance().getCoin() : UserInfo.getInstance().getCrystal();
	}

	private void refreshEquipments() {
		// The selection is cleared first because the offer widgets it points to are released next.
		selectOffer(null);
		equipmentView.releaseContains();
		List<Equipment> equipments = mallManager.getEquipments();
		for (int i = 0; i < equipments.size(); i++) {
			EquipmentOffer offer = new EquipmentOffer(equipments.get(i));
			equipmentView.addBoxChild(offer);
			// Each offer lays out its own children before the container places the offers.
			offer.layout();
		}
		equipmentView.layout();
	}

	private void selectOffer(EquipmentOffer offer) {
		if (selectedOffer != null) {
			selectedOffer.cell.unselect();
		}
		selectedOffer = offer;
		if (offer != null) {
			// The null call here does not call back into selectOffer, so the two methods never
			// loop.
			selectItem(null);
			offer.cell.select();
			Equipment equipment = offer.equipment;
			infoText.setText(equipment.getName() + "  " + HUB.activity.getResources().getString(R.string.require_level)
					+ ": " + equipment.getNeedLevel());
		}
		showInfo();
	}

	private void selectItem(MallItem item) {
		if (selectedItem != null) {
			selectedItem.unselect();
		}
		selectedItem = item;
		if (item != null) {
			selectOffer(null);
			item.select();
			infoText.setText(item.getItem().getName());
		}
		showInfo();
	}

	private void showInfo() {
		boolean chosen = selectedOffer != null || selectedItem != null;
		infoText.setVisible(chosen);
		buyButton.setVisible(chosen);
		// Placed 20 px right of the buy button even while hidden, so it is in place once shown.
		LayoutUtil.layout(infoText, AlignType.LEFT_CENTER, buyButton, AlignType.RIGHT_CENTER, 20, 0);
	}

	/** The bought piece is sold out now. */
	public void buyEquipmentSuccess() {
		if (selectedOffer != null) {
			// Marks the chosen piece sold in the manager; the rebuild then shows its slot as sold
			// out.
			mallManager.soldEquipment(selectedOffer.equipment);
		}
		refreshEquipments();
		setMoney();
	}

	public void buyPotionSuccess() {
		setMoney();
	}

	private void buy() {
		MallScene scene = (MallScene) getScene();
		long userId = UserInfo.getInstance().getUserId();
		// A full package blocks any purchase before money is checked.
		if (ClientDataManager.getInstance().getPackageManager().isPackageFull()) {
			getWindowManager().pushWindow("MallBuyNoticeWindow");
		} else if (selectedOffer != null) {
			Equipment equipment = selectedOffer.equipment;
			boolean coins = equipment.getCurType() == Equipment.SELL_BY_COIN;
			// Compares the discounted price with the currency the piece sells for.
			if (selectedOffer.getPrice() > money(coins)) {
				noticeMoney(scene, coins);
			} else if (equipment instanceof Weapon) {
				HUB.waitingWindowController.startWaitingForRpc("Mall.buyWeapon");
				RpcClient.getInstance().mall.buyWeapon(userId, equipment.getId(), equipment.getCurType());
			} else {
				HUB.waitingWindowController.startWaitingForRpc("Mall.buyEquipment");
				RpcClient.getInstance().mall.buyEquipment(userId, equipment.getId(), equipment.getCurType());
			}
		} else {
			// Reached with no offer chosen; the buy button only shows while a choice exists, so an
			// item is chosen here.
			BattleItem item = selectedItem.getItem();
			boolean coins = item.getCoins() > 0;
			if (getPrice(item) > money(coins)) {
				noticeMoney(scene, coins);
			} else {
				HUB.waitingWindowController.startWaitingForRpc("Mall.buyItem");
				// Sends the pack count set when the item was built, 5 or 1.
				RpcClient.getInstance().mall.buyItem(userId, item.getId(), item.getCount());
			}
		}
	}

	private void noticeMoney(MallScene scene, boolean coins) {
		if (coins) {
			scene.noticeCoins();
		} else {
			scene.noticeCrystals();
		}
	}

	/** Renews the offers at once for the crystals the time left costs. */
	private void refreshByCrystal() {
		final MallScene scene = (MallScene) getScene();
		// The user confirms first; the cost is computed only after confirmation, so it matches the
		// time left at that moment.
		scene.showNotifyWindowWithCancle(R.string.mall_refresh, new Runnable() {
			@Override
			public void run() {
				int cost = mallManager.calcRefresh();
				// The crystal cost is compared with the user's crystals on the client before the
				// server is asked.
				if (cost > UserInfo.getInstance().getCrystal()) {
					scene.noticeCrystals();
				} else {
					HUB.waitingWindowController.startWaitingForRpc("Mall.refreshByCrystal");
					RpcClient.getInstance().mall.refreshByCrystal(UserInfo.getInstance().getUserId(), cost);
				}
			}
		});
	}

	/** Counts down to the free renewal, and asks for it once the time is up. */
	@Override
	public void update(long dt) {
		super.update(dt);
		// Rebuilds the grid once per raised flag, then lowers the flag.
		if (mallManager.isRefreshViewFlagOn()) {
			refreshEquipments();
			mallManager.resetRefreshViewFlag();
		}
		refreshCostText.setText(String.valueOf(mallManager.calcRefresh()));
		// Divided by 1000 and clamped at 0: 61999 gives 61, and any negative value gives 0.
		long left = Math.max(0, mallManager.getRefreshTimeValue() / 1000);
		// isRefreshing is set before the request so the list is not requested again on every later
		// frame.
		if (left == 0 && !mallManager.isRefreshing()) {
			mallManager.setRefreshing(true);
			RpcClient.getInstance().mall.getEquipMentList(UserInfo.getInstance().getUserId());
		}
		refreshTimeText.setText(PackageItemBuff.formatTime(left));
		// Placed again every frame because the countdown and cost texts change width; the chain
		// runs leftwards from the refresh button.
		LayoutUtil.layout(refreshTimeText, AlignType.RIGHT_CENTER, refreshButton, AlignType.LEFT_CENTER, -20, 0);
		LayoutUtil.layout(refreshCostText, AlignType.RIGHT_CENTER, refreshTimeText, AlignType.LEFT_CENTER, -20, 0);
		LayoutUtil.layout(refreshCostIcon, AlignType.RIGHT_CENTER, refreshCostText, AlignType.LEFT_CENTER, -5, 0);
	}

	private void back() {
		if (fromPre) {
			// Cleared on the way out, so a later visit returns to the hall unless the flag is set
			// again.
			fromPre = false;
			HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
		} else {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == backButton) {
			back();
		} else if (button == buyButton) {
			buy();
		} else if (button == refreshButton) {
			refreshByCrystal();
		} else if (button instanceof EquipmentOffer) {
			selectOffer((EquipmentOffer) button);
		}
	}

	@Override
	protected boolean onKeyBack() {
		back();
		return true;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(backButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -10, 0);
		LayoutUtil.layoutToParent(userMoney, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 60, -20);
		LayoutUtil.layoutToParent(equipmentView, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 20, -80);
		LayoutUtil.layoutToParent(itemView, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -20, -80);
		LayoutUtil.layoutToParent(buyButton, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 20, 15);
		LayoutUtil.layoutToParent(refreshButton, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -20, 15);
		// Keeps infoText placed next to the buy button after that button moves.
		showInfo();
	}
}
