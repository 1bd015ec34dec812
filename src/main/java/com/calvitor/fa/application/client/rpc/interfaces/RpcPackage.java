/*
 * Sends package and buff item requests. Each method hands the inherited send a command from
 * RpcCommands, the user id and, where it takes one, the item's ugid, in that order, and returns
 * nothing. The two buff methods use the RPC_BUFF_ITEM commands rather than the RPC_PACKAGE ones.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcPackage extends RpcInterface {

	public void getPackageContents(long userId) {
		send(RpcCommands.RPC_PACKAGE_GET_PACKAGE_CONTENTS, userId);
	}

	/** Loads the buffs in effect. */
	public void getBuffItem(long userId) {
		send(RpcCommands.RPC_BUFF_ITEM_LOAD, userId);
	}

	public void useBuffItem(long userId, int ugid) {
		send(RpcCommands.RPC_BUFF_ITEM_USE, userId, ugid);
	}

	public void equip(long userId, int ugid) {
		send(RpcCommands.RPC_PACKAGE_EQUIP, userId, ugid);
	}

	public void unequip(long userId, int ugid) {
		send(RpcCommands.RPC_PACKAGE_UNEQUIP, userId, ugid);
	}

	/** A battle item is sold as its whole stack. */
	public void sell(long userId, int ugid) {
		send(RpcCommands.RPC_PACKAGE_SELL, userId, ugid);
	}

	/**
	 * Coin and crystal strengthening differ only in the command sent; both pass the same user id
	 * and ugid.
	 */
	public void strengthenByCoin(long userId, int ugid) {
		send(RpcCommands.RPC_PACKAGE_STRENGTHEN_BY_COIN, userId, ugid);
	}

	public void strengthenByCrystal(long userId, int ugid) {
		send(RpcCommands.RPC_PACKAGE_STRENGTHEN_BY_CRYSTAL, userId, ugid);
	}
}
