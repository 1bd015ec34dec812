package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.model.config.ConfigManager;

public class RpcConfigData extends RpcInterface {

	/** Asks for the config data newer than the version the client holds. */
	public void loadConfigRevisionData(long userId) {
		send(RpcCommands.RPC_CONFIG_GET_CONFIG_DATA, userId, ConfigManager.getInstance().getDataVersion());
	}
}
