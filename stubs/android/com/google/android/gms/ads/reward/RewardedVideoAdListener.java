// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads / com.google.ads): an ad
// service, which is not rebuilt here; the two ad classes of the first commit (d/g/a) only need
// these names to compile. Only the members they use.
package com.google.android.gms.ads.reward;

/** Told about rewarded video ads; nothing here calls it. */
public interface RewardedVideoAdListener {
}
