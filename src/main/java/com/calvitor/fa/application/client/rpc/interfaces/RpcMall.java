/*
 * Sends mall calls through RpcInterface.send, each with the user's id and its own parameters
 * placed after the session id. The calls list equipment, buy weapons, equipment or items, and
 * refresh with crystals.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcMall extends RpcInterface {

	public void getEquipMentList(long userId) {
		send(RpcCommands.RPC_MALL_GET_EQUIPMENT_LIST, userId);
	}

	/** curType is the mall entry's currency: 0 coins, 1 crystals. */
	public void buyWeapon(long userId, int id, int curType) {
		send(RpcCommands.RPC_MALL_BUY_WEAPON, userId, id, curType);
	}

	public void buyEquipment(long userId, int id, int curType) {
		send(RpcCommands.RPC_MALL_BUY_EQUIPMENT, userId, id, curType);
	}

	/**
	 * The third argument here is a count, not a currency type as in the two buy calls above.
	 */
	public void buyItem(long userId, int id, int count) {
		send(RpcCommands.RPC_MALL_BUY_ITEM, userId, id, count);
	}

	/** crystal is the cost the client shows (MallManager.calcRefresh). */
	public void refreshByCrystal(long userId, int crystal) {
		send(RpcCommands.RPC_MALL_REFRESH_BY_CRYSTAL, userId, crystal);
	}
}
