// Stand-in for the offer-wall SDK's Reward (a reward earned from a taken ad). The stand-in OfferWall
// never hands any out.
package com.elvetro.offerwall;

public class Reward {
}
