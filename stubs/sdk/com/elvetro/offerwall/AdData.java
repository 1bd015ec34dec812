// Stand-in for the offer-wall SDK's AdData (one offered ad): its icon URL, the advertised game's
// name and the reward for taking it.
package com.elvetro.offerwall;

public class AdData {
	private final String icon;
	private final String game;
	private final int reward;

	public AdData(String icon, String game, int reward) {
		this.icon = icon;
		this.game = game;
		this.reward = reward;
	}

	public String getIcon() {
		return icon;
	}

	public String getGame() {
		return game;
	}

	public int getReward() {
		return reward;
	}
}
