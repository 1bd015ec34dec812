package com.calvitor.fa.application.client.response.battle;

import com.calvitor.fa.net.response.IResponse;

/**
 * A message about one battle; the battle scene drops those of another battle.
 */
public abstract class AbstractBattleResponse implements IResponse {
	public abstract long getBattleID();
}
