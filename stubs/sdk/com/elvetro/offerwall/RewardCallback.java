// Stand-in for the offer-wall SDK's RewardCallback: told the rewards the users have earned.
package com.elvetro.offerwall;

import java.util.List;

public interface RewardCallback {
	void getRewardFinished(List<Reward> rewards);
}
