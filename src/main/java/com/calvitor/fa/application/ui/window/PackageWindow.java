/*
 * Shows what the user wears in a PackageUserWidget and the bag as 36 fixed cells, refilled from
 * the package manager on enter, when its refresh flag is raised, and after each local change. A
 * touch on any slot or bag cell goes to select, which decides which action buttons show and moves
 * the guide on. Equip and unequip change the widget's slot cells, then saveEquipChange compares
 * the widget's equip info with the manager, sends the differences in one RPC batch and applies
 * them locally. Selling goes through SellConfirmWindow and sendSellRequest, using a buff item
 * through an RPC; sellSuccess and useBuffItem apply the results and are called from outside this
 * window.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.BaseScene;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.PackageItemCell;
import com.calvitor.fa.application.ui.widget.PackageLeftItemCell;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.ui.widget.PackageUserWidget;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The package: on the left the user with what the user wears (equipment slots and two potion
 * slots), on the right the bag (every piece and item stack; worn ones dimmed). A chosen bag entry
 * can be worn, strengthened, used (buff items) or sold; a chosen slot can be emptied. Wearing
 * changes go to the server at once (equip and unequip in one batch).
 */
public class PackageWindow extends Window implements BaseButton.ClickListener {
	/**
	 * Only the first 36 entries of equipment followed by items get a cell; later entries are not
	 * shown or placed in slots.
	 */
	private static final int BAG_CAPACITY = 36;

	/** Chooses the slot or bag cell released on. */
	public class ItemTouchListener extends AbstractWidget.BaseTouchListener {
		@Override
		public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			return true;
		}

		@Override
		public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			// The cast holds because this listener is only attached to the bag cells here and
			// passed to the user widget for its slot cells.
			select((PackageItemCell) widget);
			return true;
		}
	}

	private PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
	private Sprite bg = new Sprite("ui/common/common_bg");
	private BitmapButton backButton;
	private PackageUserWidget userWidget;
	private List<PackageLeftItemCell> slotCells = new ArrayList<PackageLeftItemCell>();
	private ScrollBarView bagView;
	private List<PackageRightItemCell> bagCells = new ArrayList<PackageRightItemCell>();
	private List<AbstractItem> bagItems = new ArrayList<AbstractItem>();
	private BitmapButton equipButton = genTextButton(R.string.button_text_equip, 22);
	/** The guide's piece is worn: the package step points at the way out. */
	private boolean guideEquipped;
	private BitmapButton unequipButton = genTextButton(R.string.button_text_unequip, 22);
	private BitmapButton enhanceButton = genTextButton(R.string.button_text_enhance, 22);
	private BitmapButton useButton = genTextButton(R.string.button_text_use, 22);
	private BitmapButton sellButton = genTextButton(R.string.button_text_sell, 22);
	/**
	 * Null when nothing is chosen; an empty cell never becomes the selection.
	 */
	private PackageItemCell selectedCell;
	/**
	 * The ugid is stored at click time so sendSellRequest, called later, sells the entry that was
	 * confirmed.
	 */
	private int sellUgid;
	/**
	 * Stored at click time so the useBuffItem callback updates the item that was asked for.
	 */
	private int useUgid;

	public PackageWindow(String name) {
		super(name);
		ItemTouchListener listener = new ItemTouchListener();
		backButton = genBackButton();
		userWidget = new PackageUserWidget(listener);
		// Must run after the widget is built; equip relies on the first two collected cells being
		// the potion slots.
		collectSlotCells(userWidget);
		bagView = new ScrollBarView(new ScrollParam(ScrollView.FlickableDirection.Vertical,
				ScrollView.BoundsBehavior.StopAtBounds, 1400), ScrollBarView.ScrollBarType.vertical, 1);
		bagView.setContainer(new HBoxLayout(4, 10, 14, 13));
		bagView.setWidthHeight(410, 330);
		// Cells are built once and reused; refresh only swaps their content.
		for (int i = 0; i < BAG_CAPACITY; i++) {
			PackageRightItemCell cell = new PackageRightItemCell();
			cell.addOnTouchListener(listener);
			bagCells.add(cell);
			bagView.addBoxChild(cell);
		}
		// The back button is in the array so all six buttons share this window as click listener.
		BitmapButton[] buttons = { backButton, equipButton, unequipButton, enhanceButton, useButton, sellButton };
		addChild(bg);
		addChild(userWidget);
		addChild(bagView);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setClickListener(this);
			addChild(buttons[i]);
		}
	}

	/** The slots in the user widget's order: the two potion slots first, then the equipment. */
	private void collectSlotCells(FlatNode node) {
		// Depth-first through the widget's tree; a found slot cell's own children are not
		// searched.
		for (int i = 0; i < node.getChildCount(); i++) {
			FlatNode child = node.getChildren().get(i);
			if (child instanceof PackageLeftItemCell) {
				slotCells.add((PackageLeftItemCell) child);
			} else {
				collectSlotCells(child);
			}
		}
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		// Resets the guide's progress for this visit before refresh calls checkGuide through
		// select.
		guideEquipped = false;
		refresh();
		// Run after refresh so the slots just filled become the baseline saveEquipChange compares
		// with.
		userWidget.setOriginEquipments();
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		if (packageManager.isRefreshViewFlagOn()) {
			refresh();
			packageManager.resetRefreshViewFlag();
		}
	}

	/** Shows the package as the package manager holds it. */
	private void refresh() {
		bagItems.clear();
		// Equipment comes before items, so bag positions hold all equipment first.
		bagItems.addAll(packageManager.getEquipments());
		bagItems.addAll(packageManager.getItems());
		// Slots are emptied before being refilled from the bag below.
		userWidget.clearContent();
		userWidget.resetIndex();
		int gender = UserInfo.getInstance().getGender();
		for (int i = 0; i < bagCells.size(); i++) {
			PackageRightItemCell cell = bagCells.get(i);
			cell.clearContent();
			if (i < bagItems.size()) {
				AbstractItem item = bagItems.get(i);
				cell.setContent(item, gender);
				// Every bag potion or buff item is offered to setPotion with its bag index; any
				// other entry is treated as Equipment and placed only if marked worn.
				if (item instanceof BattleItem) {
					userWidget.setPotion((BattleItem) item, i);
				} else if (((Equipment) item).isEquiped()) {
					userWidget.setEquipment((Equipment) item, i);
				}
			}
		}
		// Must follow the slot filling because isWorn reads the slot cells.
		showWorn();
		// Clears any selection and button set from before the rebuild, which also runs checkGuide.
		select(null);
		setUserInfo();
		userWidget.updateUserImage();
		bagView.layout();
	}

	public void setUserInfo() {
		userWidget.setUserInfo();
	}

	private boolean isWorn(AbstractItem item) {
		for (int i = 0; i < slotCells.size(); i++) {
			// A bag entry is worn when any slot holds its ugid.
			if (slotCells.get(i).getItemUgid() == item.getUgid()) {
				return true;
			}
		}
		return false;
	}

	private void showWorn() {
		// Bounded by both lists, so entries past the 36 cells are skipped.
		for (int i = 0; i < bagItems.size() && i < bagCells.size(); i++) {
			bagCells.get(i).setWorn(isWorn(bagItems.get(i)));
		}
	}

	private AbstractItem getSelectedItem() {
		return selectedCell == null ? null : selectedCell.getItem();
	}

	/** Chooses a slot or bag cell holding something (null or an empty one chooses nothing). */
	private void select(PackageItemCell cell) {
		if (selectedCell != null) {
			selectedCell.unselect();
		}
		// A null cell or one without an item leaves nothing selected.
		selectedCell = cell != null && cell.getItem() != null ? cell : null;
		if (selectedCell != null) {
			HUB.soundManager.playSound(Sounds.snd_3);
			selectedCell.select();
		}
		AbstractItem item = getSelectedItem();
		boolean inBag = item != null && selectedCell instanceof PackageRightItemCell;
		boolean worn = item != null && isWorn(item);
		// BattleItem types 1 and 2 are potions worn in slots; any other type is a buff used with
		// the Use button.
		boolean potion = item instanceof BattleItem && ((BattleItem) item).getType() <= 2;
		// Equip needs an unworn bag entry that is equipment or a potion; enhance shows for any
		// equipment, even chosen from a slot; use and sell need a bag entry, sell an unworn one.
		equipButton.setVisible(inBag && !worn && (item instanceof Equipment || potion));
		unequipButton.setVisible(worn);
		enhanceButton.setVisible(item instanceof Equipment);
		useButton.setVisible(inBag && item instanceof BattleItem && !potion);
		sellButton.setVisible(inBag && !worn);
		// The row is re-laid because the set of visible buttons may have changed.
		layoutButtons();
		checkGuide();
	}

	/** Wears the chosen bag entry: a piece in its slot, a hp potion in the first potion slot, power in the second. */
	private void equip() {
		AbstractItem item = getSelectedItem();
		// Equip is shown only for bag cells, so this is the entry's bag position.
		int index = bagCells.indexOf(selectedCell);
		if (item instanceof Equipment) {
			// Too low a level shows a notice with the needed level and changes nothing.
			if (((Equipment) item).getNeedLevel() > UserInfo.getInstance().getLevel()) {
				((BaseScene) getScene()).showNotifyWindow(HUB.activity.getResources().getString(R.string.needs_level) + " "
						+ ((Equipment) item).getNeedLevel(), null);
				return;
			}
			userWidget.setEquipment((Equipment) item, index);
			guideEquipped = true;
		} else {
			// Type 1 goes in slot 0, any other potion type in slot 1.
			PackageLeftItemCell slot = slotCells.get(((BattleItem) item).getType() == 1 ? 0 : 1);
			slot.setContent(item, UserInfo.getInstance().getGender());
			slot.setEquipedBagIndex(index);
		}
		saveEquipChange();
	}

	private void unequip() {
		AbstractItem item = getSelectedItem();
		// Every slot holding the ugid is emptied and loses its bag index.
		for (int i = 0; i < slotCells.size(); i++) {
			if (slotCells.get(i).getItemUgid() == item.getUgid()) {
				slotCells.get(i).clearContent();
				slotCells.get(i).setEquipedBagIndex(-1);
			}
		}
		saveEquipChange();
	}

	/**
	 * Sends what the slots changed (unequips first, then equips) and applies it to the package and
	 * the user.
	 */
	private void saveEquipChange() {
		// Nothing is sent when the slots match the baseline.
		if (!userWidget.hasChange()) {
			return;
		}
		Map<String, Integer> info = userWidget.getEquipInfo();
		List<Integer> unequips = new ArrayList<Integer>();
		List<Integer> equips = new ArrayList<Integer>();
		List<Equipment> equipments = packageManager.getEquipments();
		for (int i = 0; i < equipments.size(); i++) {
			Equipment equipment = equipments.get(i);
			// An equipment counts as worn when any value in the widget's info is its ugid; only
			// entries whose worn state flips are sent.
			boolean worn = info.containsValue(equipment.getUgid());
			if (equipment.isEquiped() != worn) {
				(worn ? equips : unequips).add(equipment.getUgid());
			}
		}
		// Current potion ugids from the manager, 0 meaning an empty slot; the widget's info holds
		// the new ones under "item0" and "item1".
		int[] potions = { packageManager.getItemOneUgid(), packageManager.getItemTwoUgid() };
		for (int i = 0; i < potions.length; i++) {
			int now = info.get("item" + i);
			// Slot 0 holding 15 and now 22 queues unequip 15 and equip 22; now 0 queues only
			// unequip 15.
			if (now != potions[i]) {
				if (potions[i] != 0) {
					unequips.add(potions[i]);
				}
				if (now != 0) {
					equips.add(now);
				}
			}
		}
		long userId = UserInfo.getInstance().getUserId();
		RpcClient rpc = RpcClient.getInstance();
		// All unequips are queued before the equips inside one batch.
		rpc.startBatch();
		for (int i = 0; i < unequips.size(); i++) {
			rpc.packageMng.unequip(userId, unequips.get(i));
		}
		for (int i = 0; i < equips.size(); i++) {
			rpc.packageMng.equip(userId, equips.get(i));
		}
		rpc.endBatch();
		// The change is applied locally right after sending, without waiting for a reply.
		packageManager.changeEquipments(info);
		userWidget.setOriginEquipments();
		// Refresh then reset the flag, so update does not rebuild again for this change.
		refresh();
		packageManager.resetRefreshViewFlag();
	}

	/** Asks to sell the entry SellConfirmWindow offered. */
	public void sendSellRequest() {
		HUB.waitingWindowController.startWaitingForRpc("Package.sell");
		RpcClient.getInstance().packageMng.sell(UserInfo.getInstance().getUserId(), sellUgid);
	}

	public void sellSuccess(int ugid) {
		packageManager.sell(ugid);
		// The sold ugid is also dropped from the widget's baseline.
		userWidget.sellUpdateOriginUgid(ugid);
		refresh();
		packageManager.resetRefreshViewFlag();
	}

	/** The buff item asked for is used: its buff runs remainTime seconds. */
	public void useBuffItem(int remainTime) {
		packageManager.useBuffItem(useUgid, remainTime);
		refresh();
		packageManager.resetRefreshViewFlag();
	}

	/**
	 * In the guide's package step: the bag's first piece not worn (the teaching battle's reward),
	 * then the equip button, then the way out.
	 */
	public void checkGuide() {
		GuideManager guide = GuideManager.getInstance();
		// Outside the guide's package step the back button is unlocked and nothing is pointed at.
		if (!guide.getGuideFlag() || !guide.inPackageStep()) {
			backButton.isTouchable(true);
			return;
		}
		int target = -1;
		// The first unworn equipment in bag order is the target; the search is skipped once
		// guideEquipped is set.
		for (int i = 0; i < bagItems.size() && target == -1 && !guideEquipped; i++) {
			if (bagItems.get(i) instanceof Equipment && !isWorn(bagItems.get(i))) {
				target = i;
			}
		}
		// Back stays locked while a piece is still to be worn.
		backButton.isTouchable(target == -1);
		if (target == -1) {
			MissionWindow.pointGuideAt(backButton);
		} else if (selectedCell == bagCells.get(target)) {
			MissionWindow.pointGuideAt(equipButton);
		} else {
			MissionWindow.pointGuideAt(bagCells.get(target));
		}
	}

	private void exit() {
		// The new-equipment flag is reset on every exit; the guide advances only when leaving
		// during its package step.
		packageManager.resetNewEquipmentFlag();
		if (GuideManager.getInstance().getGuideFlag() && GuideManager.getInstance().inPackageStep()) {
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.hideGuideArrow();
			GuideManager.getInstance().toNextGuideStep();
		}
		CommonUIBar.returnToLastScene();
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		// May be null; only the back button is visible without a selection.
		AbstractItem item = getSelectedItem();
		if (button == backButton) {
			exit();
		} else if (button == equipButton) {
			equip();
		} else if (button == unequipButton) {
			unequip();
		} else if (button == enhanceButton) {
			// The strengthen window is set to this piece and its equipment tab before the scene
			// switch.
			StrengthenWindow strengthenWindow = (StrengthenWindow) WindowFactory.getWindow("StrengthenWindow");
			strengthenWindow.setFromPackage(true);
			strengthenWindow.setSelectedUgid(item.getUgid());
			strengthenWindow.showWhichTab(StrengthenWindow.EQUIPMENT_TAB);
			packageManager.resetNewEquipmentFlag();
			HUB.sceneManager.switchTo(SceneEnum.Strengthen);
		} else if (button == useButton) {
			useUgid = item.getUgid();
			HUB.waitingWindowController.startWaitingForRpc("Buff.useBuffItem");
			RpcClient.getInstance().packageMng.useBuffItem(UserInfo.getInstance().getUserId(), useUgid);
		} else if (button == sellButton) {
			// Sell waits for the confirm window, which leads to sendSellRequest using this stored
			// ugid.
			sellUgid = item.getUgid();
			SellConfirmWindow sellConfirmWindow = (SellConfirmWindow) WindowFactory.getWindow("SellConfirmWindow");
			sellConfirmWindow.setItem(item);
			getWindowManager().pushWindow(sellConfirmWindow);
		}
	}

	@Override
	protected boolean onKeyBack() {
		// The back key obeys the guide's lock on the back button and is always consumed.
		if (backButton.isTouchable()) {
			exit();
		}
		return true;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(backButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -10, 0);
		LayoutUtil.layoutToParent(bagView, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -25, -70);
		layoutButtons();
	}

	/** The visible action buttons stand in a row under the bag. */
	private void layoutButtons() {
		BitmapButton[] buttons = { equipButton, unequipButton, enhanceButton, useButton, sellButton };
		// Only visible buttons take room: with equip and enhance shown, both 120 wide, equip sits
		// at 0 and enhance at 130.
		float x = 0;
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isVisible()) {
				LayoutUtil.layout(buttons[i], AlignType.LEFT_TOP, bagView, AlignType.LEFT_BOTTOM, x, -10);
				x += buttons[i].getWidth() + 10;
			}
		}
	}
}
