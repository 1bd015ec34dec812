package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's package: equipment and weapons (worn or not), stacks of battle items, the two
 * potion slots (item ugids, 0 when empty) and the buffs in effect. Equipment the player has not
 * looked at yet is marked new; the marks are kept in the preferences by ugid.
 */
public class PackageManager extends BaseDataManager
{
	/** Equipment and item stacks together, worn ones included. */
	private static final int PACKAGE_CAPACITY = 36;

	private List<Equipment> equipments = new ArrayList<Equipment>();
	private List<BattleItem> items = new ArrayList<BattleItem>();
	/** Buff items in effect; each one's duration is its remaining time in seconds. */
	private List<BattleItem> buffs = new ArrayList<BattleItem>();
	private int itemOneUgid;
	private int itemTwoUgid;
	/** Raised by the guide to point at the package whether or not anything is new. */
	private boolean newEquipmentFlag;

	/**
	 * Builds one piece of equipment from its JSON entry (id, ugid, position, strength, endurance,
	 * gs); position 1 makes a weapon.
	 */
	static Equipment parseEquipment(JSONObject json, int equiped) throws JSONException
	{
		int id = json.getInt("id");
		if (json.getInt("position") == Equipment.WEAPON)
			return ConfigManager.getInstance().getWeaponById(id, json.getInt("strength"), equiped, json.getInt("ugid"), json.getInt("endurance"), json.getInt("gs"));
		return ConfigManager.getInstance().getEquipmentById(id, json.getInt("strength"), equiped, json.getInt("ugid"), json.getInt("endurance"), json.getInt("gs"));
	}

	/**
	 * Replaces the package with the Package.getPackageContents reply and puts the worn equipment
	 * on the user.
	 */
	public void parseJson(JSONObject json) throws JSONException
	{
		equipments.clear();
		items.clear();
		JSONArray equipArray = json.getJSONArray("equipments");
		for (int i = 0; i < equipArray.length(); i++)
		{
			JSONObject data = equipArray.getJSONObject(i);
			Equipment equipment = parseEquipment(data, data.getInt("equiped"));
			equipment.setNew(SettingPreferences.isEquipmentNew(equipment.getUgid()));
			equipments.add(equipment);
			if (equipment.isEquiped())
				UserInfo.getInstance().setPlayerInfoEquipment(equipment);
		}
		JSONArray itemArray = json.getJSONArray("items");
		for (int i = 0; i < itemArray.length(); i++)
		{
			JSONObject data = itemArray.getJSONObject(i);
			items.add(ConfigManager.getInstance().getBattleItemById(data.getInt("id"), 0, data.getInt("ugid"), data.getInt("count")));
		}
		setRefreshViewFlagOn();
	}

	/**
	 * Buff.loadBuffItemList: each entry names the buff item (id) and its remaining seconds.
	 */
	public void loadBuff(JSONArray buffList) throws JSONException
	{
		buffs.clear();
		for (int i = 0; i < buffList.length(); i++)
		{
			JSONObject data = buffList.getJSONObject(i);
			setBuff(data.getInt("id"), data.getInt("remainTime"));
		}
		setRefreshViewFlagOn();
	}

	private void setBuff(int itemId, int remainTime)
	{
		for (int i = 0; i < buffs.size(); i++)
		{
			if (buffs.get(i).getId() == itemId)
			{
				buffs.get(i).setDuration(remainTime);
				return;
			}
		}
		BattleItem buff = ConfigManager.getInstance().getBattleItemById(itemId, 0, 0, 1);
		buff.setDuration(remainTime);
		buffs.add(buff);
	}

	/**
	 * A piece the player just got: it is marked new.
	 */
	public void addEquipment(Equipment equipment)
	{
		equipments.add(equipment);
		markNew(equipment, true);
		SettingPreferences.saveNewEquipmentsInfo();
		setRefreshViewFlagOn();
	}

	/**
	 * Adds the item's count to the stack with its ugid, or starts a new stack.
	 */
	public void addItem(BattleItem item)
	{
		BattleItem stack = getItem(item.getUgid());
		if (stack != null)
			stack.setCount(stack.getCount() + item.getCount());
		else
			items.add(item);
		setRefreshViewFlagOn();
	}

	/**
	 * The item's count is the stack's new total: it replaces the stack with its ugid, or starts a
	 * new stack.
	 */
	public void setItem(BattleItem item)
	{
		BattleItem stack = getItem(item.getUgid());
		if (stack != null)
			items.set(items.indexOf(stack), item);
		else
			items.add(item);
		setRefreshViewFlagOn();
	}

	private BattleItem getItem(int ugid)
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i).getUgid() == ugid)
				return items.get(i);
		}
		return null;
	}

	/**
	 * Applies a successful strengthen to the piece itself: the stats of its new level (from the
	 * config, as ConfigManager builds them) and the gear score the server gave.
	 */
	public void strengthenEquipment(Equipment equipment, int gs, int strengthenLevel)
	{
		ConfigManager config = ConfigManager.getInstance();
		Equipment strengthened = equipment instanceof Weapon
				? config.getWeaponById(equipment.getId(), strengthenLevel, 0, equipment.getUgid(), equipment.getEndurance(), gs)
				: config.getEquipmentById(equipment.getId(), strengthenLevel, 0, equipment.getUgid(), equipment.getEndurance(), gs);
		equipment.setHp(strengthened.getHp());
		equipment.setAttack(strengthened.getAttack());
		equipment.setDefence(strengthened.getDefence());
		equipment.setCritical(strengthened.getCritical());
		equipment.setStrengthenLevel(strengthenLevel);
		equipment.setGs(gs);
	}

	/**
	 * One potion of slot itemIndex (0 or 1) used in battle; an emptied stack leaves the package
	 * and its slot.
	 */
	public void useItem(int itemIndex)
	{
		int ugid = itemIndex == 0 ? itemOneUgid : itemTwoUgid;
		BattleItem stack = getItem(ugid);
		if (stack == null)
			return;
		stack.setCount(stack.getCount() - 1);
		if (stack.getCount() <= 0)
			removeItem(stack);
		setRefreshViewFlagOn();
	}

	private void removeItem(BattleItem stack)
	{
		items.remove(stack);
		if (itemOneUgid == stack.getUgid())
			itemOneUgid = 0;
		if (itemTwoUgid == stack.getUgid())
			itemTwoUgid = 0;
	}

	/**
	 * A buff item used (Buff.useBuffItem): one leaves its stack and its buff runs remainTime
	 * seconds from now.
	 */
	public void useBuffItem(int ugid, int remainTime)
	{
		BattleItem stack = getItem(ugid);
		stack.setCount(stack.getCount() - 1);
		if (stack.getCount() <= 0)
			removeItem(stack);
		setBuff(stack.getId(), remainTime);
		setRefreshViewFlagOn();
	}

	/**
	 * Removes a sold piece or item stack (Package.sell).
	 */
	public void sell(int ugid)
	{
		BattleItem stack = getItem(ugid);
		if (stack != null)
			removeItem(stack);
		for (int i = 0; i < equipments.size(); i++)
		{
			if (equipments.get(i).getUgid() == ugid)
			{
				markNew(equipments.remove(i), false);
				SettingPreferences.saveNewEquipmentsInfo();
				break;
			}
		}
		setRefreshViewFlagOn();
	}

	/**
	 * Applies a confirmed change of what the user wears: equipInfo maps each slot ("weapon",
	 * "cloth", "eyeglass", "headwear", "ring", "wing", "item0", "item1") to the ugid it holds.
	 * Pieces come off the user before the new ones go on, so the stats stay right.
	 */
	public void changeEquipments(Map<String, Integer> equipInfo)
	{
		UserInfo userInfo = UserInfo.getInstance();
		for (int i = 0; i < equipments.size(); i++)
		{
			Equipment equipment = equipments.get(i);
			if (equipment.isEquiped() && !equipInfo.containsValue(equipment.getUgid()))
			{
				userInfo.removeEquipment(equipment.getPosition());
				equipment.setEquiped(0);
			}
		}
		for (int i = 0; i < equipments.size(); i++)
		{
			Equipment equipment = equipments.get(i);
			if (!equipment.isEquiped() && equipInfo.containsValue(equipment.getUgid()))
			{
				equipment.setEquiped(1);
				userInfo.setPlayerInfoEquipment(equipment);
			}
		}
		initItemUgid(equipInfo.get("item0"), equipInfo.get("item1"));
		setRefreshViewFlagOn();
	}

	/**
	 * The potion slots, from the login reply.
	 */
	public void initItemUgid(int itemOneUgid, int itemTwoUgid)
	{
		this.itemOneUgid = itemOneUgid;
		this.itemTwoUgid = itemTwoUgid;
	}

	public int getItemOneUgid()
	{
		return itemOneUgid;
	}

	public int getItemTwoUgid()
	{
		return itemTwoUgid;
	}

	private void markNew(Equipment equipment, boolean isNew)
	{
		equipment.setNew(isNew);
		if (isNew)
			SettingPreferences.addNewEuipmentInfo(equipment.getUgid());
		else
			SettingPreferences.removeNewEquipmentInfo(equipment.getUgid());
	}

	/**
	 * Pieces the user can wear from the new level on become new again.
	 */
	public void updateEquipmentNewFlagByUserLevelUp(int level)
	{
		for (int i = 0; i < equipments.size(); i++)
		{
			Equipment equipment = equipments.get(i);
			if (!equipment.isEquiped() && equipment.getNeedLevel() == level)
				markNew(equipment, true);
		}
		SettingPreferences.saveNewEquipmentsInfo();
		setRefreshViewFlagOn();
	}

	public void setNewEquipmentFlag()
	{
		newEquipmentFlag = true;
	}

	public boolean hasNewEquipment()
	{
		if (newEquipmentFlag)
			return true;
		for (int i = 0; i < equipments.size(); i++)
		{
			if (equipments.get(i).isNew())
				return true;
		}
		return false;
	}

	/**
	 * The player has seen the package: nothing in it is new any more.
	 */
	public void resetNewEquipmentFlag()
	{
		newEquipmentFlag = false;
		for (int i = 0; i < equipments.size(); i++)
			markNew(equipments.get(i), false);
		SettingPreferences.saveNewEquipmentsInfo();
	}

	public boolean isPackageFull()
	{
		return equipments.size() + items.size() >= PACKAGE_CAPACITY;
	}

	public List<Equipment> getEquipments()
	{
		return equipments;
	}

	public List<BattleItem> getItems()
	{
		return items;
	}

	public List<BattleItem> getBuffs()
	{
		return buffs;
	}
}
