/*
 * Listener object that keeps the ad view adapter it was constructed with in a public field for
 * later use.
 */
package d.g.a.d;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class AdapterCallback implements RewardedVideoAdListener {
    public AbstractAdViewAdapter adapter;
    public AdapterCallback(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }
}
