/*
 * Builds the list of coin and crystal charge packs from a fixed table and handles the server reply
 * that confirms purchases. The constructor fills chargeDatas once. refreshChargeInfos must run
 * before getCargeInfos or getChargeInfo return anything, and it rebuilds the list on each call
 * with ids that depend on whether a crystal discount is active. parseSecurityVerifyPurchase walks
 * each confirmed purchase, confirms it through HUB.activity, updates the gift-package flags on a
 * matching product, and reports the payment to the statistics services.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.client.rpc.DeviceIdUtil;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.widgetbean.ChargeInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.statistics.StatisticsManager;
import com.calvitor.fa.statistics.UMGameAgentManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeManager
{
	private List<ChargeInfo> chargeInfos = new ArrayList<ChargeInfo>();
	/**
	 * Each row is a ChargeType followed by three numbers that go unchanged into the ChargeInfo
	 * constructor. Rows 0-4 are coin and rows 5-9 are crystal, and refreshChargeInfos derives id
	 * suffixes from that order.
	 */
	private Object[][] chargeDatas;

	private final String CHARGE_COIN_BASE_ID = "newcoin";
	private final String CHARGE_CRYSTAL_BASE_ID = "newcrystal";
	private final float PRODUCT_RATE = 2;

	public ChargeManager()
	{
		initChargeData();
	}

	public void parseSecurityVerifyPurchase(RpcClient.RpcCall response) throws JSONException
	{
		// The result is cast before the command is checked, so it must be a JSONObject whatever
		// the command. Any other command leaves the method with no effect.
		JSONObject responseResult = (JSONObject) response.result;
		if (response.command.equals("Security.verifyPurchase"))
		{
			JSONArray purchaseData = responseResult.getJSONArray("purchaseData");
			for (int i = 0; i < purchaseData.length(); i++)
			{
				JSONObject data = purchaseData.getJSONObject(i);
				String productId = data.getString("productId");
				// The value is discarded, but getInt still throws JSONException when the key is
				// absent or not numeric, which stops processing of the remaining purchases.
				data.getInt("type");
				int amount = data.getInt("amount");
				String token = data.getString("token");

				// Confirmation runs before the price and statistics steps, so a later exception in
				// this iteration still leaves this purchase confirmed.
				saveConfirmPurchaseOnline(productId, token);

				int paidMoney = 0;
				if (!data.isNull("price"))
				{
					double price = data.getDouble("price");
					// The price is turned into hundredths by a cast that truncates toward zero, so
					// 4.99 gives 499. A missing or null price leaves paidMoney at 0.
					paidMoney = (int) (price * 100);
				}

				// 限时礼包充值处理
				if (productId.equals(ClientDataManager.getInstance().getGiftPackageManager()
						.getProductId()))
				{
					ClientDataManager.getInstance().getGiftPackageManager()
							.reflashGiftPackageFlag();
					ClientDataManager.getInstance().getGiftPackageManager()
							.setAlreadyGetGiftFlag(true);
				}

				//统计
				UMGameAgentManager.pay(productId,paidMoney);
				StatisticsManager.getInstance().onPaid(productId,amount,paidMoney,DeviceIdUtil.getDeviceID(),"",UserInfo.getInstance().getLevel());
			}
			return;
		}
	}

	private void saveConfirmPurchaseOnline(String productId, String token)
	{
		HUB.activity.confirmPurchaseOnline(productId, token);
	}

	private void initChargeData()
	{
		chargeDatas = new Object[][] { { ChargeInfo.ChargeType.coin, 2 * 10000f, 4.99f, 1 },
				{ ChargeInfo.ChargeType.coin, 4.4f * 10000f, 9.99f, 2 }, { ChargeInfo.ChargeType.coin, 14 * 10000f, 29.99f, 3 },
				{ ChargeInfo.ChargeType.coin, 30 * 10000f, 49.99f, 4 }, { ChargeInfo.ChargeType.coin, 64 * 10000f, 99.99f, 5 },

				{ ChargeInfo.ChargeType.crystal, 600f, 4.99f, 1 }, { ChargeInfo.ChargeType.crystal, 1300f, 9.99f, 2 },
				{ ChargeInfo.ChargeType.crystal, 4000f, 29.99f, 3 }, { ChargeInfo.ChargeType.crystal, 7000f, 49.99f, 4 },
				{ ChargeInfo.ChargeType.crystal, 16000f, 99.99f, 5 } };
	}

	public List<ChargeInfo> getCargeInfos()
	{
		return chargeInfos;
	}

	/**
	 * Linear scan where the first id match wins. Returns null when nothing matches or when
	 * refreshChargeInfos has not run yet.
	 */
	public ChargeInfo getChargeInfo(String chargeId)
	{
		ChargeInfo info = null;
		for (int i = 0; i < chargeInfos.size(); i++)
		{
			info = chargeInfos.get(i);
			if (info.getChargeId().equals(chargeId))
				break;

			info = null;
		}
		return info;
	}

	public void refreshChargeInfos()
	{
		boolean isHavaCrystalRate = ActivityManager.getInstance().hasCrystalDiscount();
		// The list is cleared and refilled with new ChargeInfo objects, so objects taken from an
		// earlier call are no longer in it.
		chargeInfos.clear();
		for (int i = 0; i < chargeDatas.length; i++)
		{
			Object[] chargeData = chargeDatas[i];
			StringBuffer chargeId = new StringBuffer();
			// Suffix (i % 5) + 1 numbers each group of five rows 1 to 5. For example, row 7 is
			// crystal and gives "newcrystal3", or "newcrystal3_ex" while the discount is on. The
			// "_ex" is appended to coin ids as well.
			if (ChargeInfo.ChargeType.coin.equals(chargeData[0]))
				chargeId.append(CHARGE_COIN_BASE_ID).append((i % 5) + 1);
			else
				chargeId.append(CHARGE_CRYSTAL_BASE_ID).append((i % 5) + 1);
			if (isHavaCrystalRate)
				chargeId.append("_ex");

			ChargeInfo chargeInfo = new ChargeInfo(chargeId.toString(), chargeData);
			chargeInfos.add(chargeInfo);
		}
	}
}
