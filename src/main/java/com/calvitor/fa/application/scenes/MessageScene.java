/*
 * Runs the message screen. Each time it loads it reloads stored messages and notices from the
 * local database. Server replies are applied as they come. Another player's info updates the
 * message list and opens a friend detail window. Reading a mail opens its notice detail. Accepting
 * an attachment removes the notice and adds every listed equipment, weapon and item to the
 * package. Deleting mails removes each notice by id.
 */
package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.FriendDetailWindow;
import com.calvitor.fa.application.ui.window.NoticeDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.JsonUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.PlayerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageScene extends SimpleScene
{
	public MessageScene() 
	{
		super("MessageWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}
	@Override
	protected void onSceneLoaded() 
	{
		super.onSceneLoaded();
		// Runs on every load, so the lists reflect the database each time the screen opens.
		ClientDataManager.getInstance().getMessageManager().initMessageInfoListFromDB();
		ClientDataManager.getInstance().getNoticeManager().initNoticeInfoListFromDB();
	}
	
    @Override
    protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException
	{
		super.handleRpcMessageImpl(response);
		JSONObject responseResult = (JSONObject)response.result;
		
		if(response.command.equals("Player.loadOtherPlayersInfo"))
		{
			// Only lookups that this scene started open the window; the same command started
			// elsewhere is skipped.
			if(response.requestSource == this)
			{
				JSONArray userinfoArray = responseResult.getJSONArray("userinfos");
				// Only the last entry is used; for an empty array the helper's result is checked
				// for null and nothing is shown.
				JSONObject userinfo = JsonUtil.getJsonArrayLastObject(userinfoArray);
				if(userinfo != null)
				{
					PlayerInfo playerInfo = PlayerUtil.readOtherJSON(userinfo);
					ClientDataManager.getInstance().getMessageManager().updateMessageUserInfo(playerInfo);
					
					FriendDetailWindow friendDetailWindow = (FriendDetailWindow)WindowFactory.getWindow("FriendDetailWindow");
					friendDetailWindow.setUserInfo(playerInfo);
					getWindowManager().pushWindow(friendDetailWindow);
				}
			}
		}
		else if(response.command.equals("Message.readMail"))
		{
			long mailId = responseResult.getLong("mailid");
			NoticeDetailWindow noticeDetailWindow = (NoticeDetailWindow)WindowFactory.getWindow("NoticeDetailWindow");
			noticeDetailWindow.setNoticeDetailData(ClientDataManager.getInstance().getNoticeManager().getReadNotice(mailId));
			// Pushed on the current window manager, not this scene's own.
			HUB.getCurrWindowManager().pushWindow(noticeDetailWindow);
		} 
		else if(response.command.equals("Message.acceptMailAttachment"))
		{
			long mailId = responseResult.getLong("mailid");
			ClientDataManager.getInstance().getNoticeManager().deleteNoticeWithAttachmentInfo(mailId);
			
			PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
			JSONObject goodsObject = responseResult.getJSONObject("goods");
			
			// Each goods group is optional; org.json isNull is true for both a missing key and a
			// JSON null, so such groups are skipped.
			if(!goodsObject.isNull("equips"))
			{
				JSONArray equipsArray = goodsObject.getJSONArray("equips");
				for(int i = 0;i < equipsArray.length();i++)
				{
					JSONObject data = equipsArray.getJSONObject(i);
					// Equipment takes its "gs" value from the server, while weapons below always
					// pass 1.
					packageManager.addEquipment(ConfigManager.getInstance().getEquipmentById(data.getInt("id"), 1, 0, data.getInt("ugid"),ConfigManager.getInstance().getEquipmentDurability(data.getInt("id")),data.getInt("gs")));
				}
			}
			if(!goodsObject.isNull("weapons"))
			{
				JSONArray weaponsArray = goodsObject.getJSONArray("weapons");
				for(int i = 0;i < weaponsArray.length();i++)
				{
					JSONObject data = weaponsArray.getJSONObject(i);
					packageManager.addEquipment(ConfigManager.getInstance().getWeaponById(data.getInt("id"), 1, 0, data.getInt("ugid"),ConfigManager.getInstance().getWeaponDurability(data.getInt("id")),1));
				}
			}
			
			if(!goodsObject.isNull("items"))
			{
				JSONArray itemsArray = goodsObject.getJSONArray("items");
				for(int i = 0;i < itemsArray.length();i++)
				{
					JSONObject data = itemsArray.getJSONObject(i);
					packageManager.setItem(ConfigManager.getInstance().getBattleItemById(data.getInt("id"),0,data.getInt("ugid"),data.getInt("count")));
				}
			}
			
			noticeGetRewardSuccess();
		}
		else if(response.command.equals("Message.deletemails"))
		{
			JSONArray mailIds = responseResult.getJSONArray("mailids");
			// Every listed id is removed in order; an empty array changes nothing.
			for(int i = 0;i < mailIds.length();i++)
			{
				long mailId = mailIds.getLong(i);
				ClientDataManager.getInstance().getNoticeManager().deleteNoticeWithAttachmentInfo(mailId);
			}
		}
		
		return true;
	}
    
    private void noticeGetRewardSuccess()
    {
    	showNotifyWindow(R.string.notice_get_reward_success,null);
    }
}
