// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAd): the type only; none is ever loaded.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
