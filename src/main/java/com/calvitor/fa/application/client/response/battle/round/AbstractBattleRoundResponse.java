package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.application.client.response.battle.AbstractBattleResponse;

/**
 * A message about one round of a battle; the battle controller drops those of another round.
 */
public abstract class AbstractBattleRoundResponse extends AbstractBattleResponse {
	public abstract int getRoundCount();
}
