/*
 * Sends skill requests through the inherited send. Loading passes just the user id, and upgrading
 * passes the user id and then the skill type number unchanged.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcSkill extends RpcInterface {

	public void loadUserSkillsInfo(long userId) {
		send(RpcCommands.RPC_SKILL_LOAD_USER_SKILLS_INFO, userId);
	}

	/** skillType: 1 power-up, 2 combo, 3 scatter, 4 power-max (StrengthenWindow's frames). */
	public void upgradeUserSkillLevel(long userId, int skillType) {
		send(RpcCommands.RPC_SKILL_UPGRADE_USER_SKILL_LEVEL, userId, skillType);
	}
}
