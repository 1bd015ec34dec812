/*
 * Runs the shop screen and applies the server's purchase results on the client. Replies to weapon,
 * equipment and battle item purchases build the bought object from ConfigManager using the id,
 * ugid and count the server sent. The object then goes into the package, the shop window and a
 * success notice are updated, and the purchase is reported to both analytics trackers. A crystal
 * refresh hands the new item list to the mall manager, and user info changes refresh the money
 * shown.
 */
package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.MallWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.statistics.UMGameAgentManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MallScene extends SimpleScene
{
	/**
	 * These analytics prefixes are read from string resources when the class initializes, so
	 * HUB.activity must exist by then; each is joined with an id, for example the weapon prefix
	 * plus 12.
	 */
	public static final String EQUIPMENT_KEY = HUB.activity.getResources().getString(R.string.UM_EQUIPMENT);
	public static final String WEAPON_KEY = HUB.activity.getResources().getString(R.string.UM_WEAPON);
	public static final String ITEM_KEY = HUB.activity.getResources().getString(R.string.UM_ITEM);
    public MallScene() 
	{
		super("ShopWindow");
		
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}
    
    @Override
    protected boolean handleLogicMessage(GameMessage message)
    {
    	super.handleLogicMessage(message);
    	// A user info change refreshes the shown money, but only while the default window is a MallWindow.
    	if(message.id == LogicMessages.MSG_USER_INFO_CHANGED)
		{
    		if(getDefaultWindow() instanceof MallWindow)
			{
				((MallWindow)getDefaultWindow()).setMoney();
			} 
		}
    	// Returns true whatever the message id.
    	return true;
    }
	@Override
    protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)throws JSONException 
	{
		super.handleRpcMessageImpl(response);
		JSONObject responseResult = (JSONObject)response.result;
		// Fetched by the same name passed to super, not through getDefaultWindow, and cast without
		// a check.
		MallWindow mallWindow = (MallWindow)WindowFactory.getWindow("ShopWindow");
		PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
		if(response.command.equals("Mall.buyWeapon"))
		{
			JSONObject itemObject = responseResult.getJSONObject("item");
			Equipment curEquipment;
			int id = itemObject.getInt("id");
			// The server sends only id, ugid and count; durability is looked up in the config for
			// that id.
			curEquipment = ConfigManager.getInstance().getWeaponById(id, 1, 0, itemObject.getInt("ugid"),ConfigManager.getInstance().getWeaponDurability(id),1);
			packageManager.addEquipment(curEquipment);
			// Mall type 0 reports the coin price; any other type reports the crystal price.
			int type = ClientDataManager.getInstance().getMallManager().getBuyEquipmentType(id);
			String curWeaponId = WEAPON_KEY + id;
			if(type == 0)
			{
				UMGameAgentManager.buy(curWeaponId,itemObject.getInt("count"), curEquipment.getCoins());
			}
			else
			{
				UMGameAgentManager.buy(curWeaponId,itemObject.getInt("count"), curEquipment.getCrystals());
			}
			
			mallWindow.buyEquipmentSuccess();
			noticeBuySuccess();
			// The ugid goes in the event label and the user id is the event value.
			EasyTracker.getTracker().trackEvent("Mall", "BuyWeapon", "ugid:"+itemObject.getInt("ugid"), UserInfo.getInstance().getUserId());
		}
		else if(response.command.equals("Mall.buyEquipment"))
		{
			JSONObject itemObject = responseResult.getJSONObject("item");
			Equipment curEquipment;
			int id = itemObject.getInt("id");
			
			// Same flow as a weapon purchase, but with the equipment lookups.
			curEquipment = ConfigManager.getInstance().getEquipmentById(id, 1, 0, itemObject.getInt("ugid"),ConfigManager.getInstance().getEquipmentDurability(id),1);
			packageManager.addEquipment(curEquipment);
			
			int type = ClientDataManager.getInstance().getMallManager().getBuyEquipmentType(id);
			String curEquipmentId = EQUIPMENT_KEY + id;
			if(type == 0)
			{
				UMGameAgentManager.buy(curEquipmentId,itemObject.getInt("count"), curEquipment.getCoins());
			}
			else
			{
				UMGameAgentManager.buy(curEquipmentId,itemObject.getInt("count"), curEquipment.getCrystals());
			}
			
			mallWindow.buyEquipmentSuccess();
			noticeBuySuccess();
			EasyTracker.getTracker().trackEvent("Mall", "BuyEquipment", "ugid:"+itemObject.getInt("ugid"), UserInfo.getInstance().getUserId());
		}
		else if(response.command.equals("Mall.buyItem"))
		{
			JSONObject itemObject = responseResult.getJSONObject("item");
			BattleItem curItem;
			int count = itemObject.getInt("count");
			// The count the server returns is stored on the item and also used for the analytics
			// report.
			curItem = ConfigManager.getInstance().getBattleItemById(itemObject.getInt("id"),0,itemObject.getInt("ugid"),count);
			packageManager.setItem(curItem);
			
			mallWindow.buyPotionSuccess();
			noticeBuySuccess();
			String curItemId = ITEM_KEY + curItem.getId();
			// Items pick the currency from their own price: a coin price above zero reports coins,
			// otherwise crystals. Equipment asks the mall manager instead.
			if(curItem.getCoins() > 0)
			{
				UMGameAgentManager.buy(curItemId,count, curItem.getCoins());
			}
			else
			{
				UMGameAgentManager.buy(curItemId,count, curItem.getCrystals());
			}
			
			EasyTracker.getTracker().trackEvent("Mall", "BuyPotion", "ugid:"+itemObject.getInt("ugid"), UserInfo.getInstance().getUserId());
		} 
		else if(response.command.equals("Mall.refreshByCrystal"))
		{
			// The whole result goes to the mall manager, with no window call or notice here.
			ClientDataManager.getInstance().getMallManager().setMallItems(responseResult);
		}
		// Commands not matched above fall through and still return true.
		return true;
	}
    
    private void noticeBuySuccess()
    {
    	showNotifyWindow(R.string.notice_buy_success,null);
    }
}
