package d.g.a.d;

import com.google.ads.mediation.AbstractAdViewAdapter;

/**
 * Holds the AbstractAdViewAdapter passed at construction in a public field.
 */
public final class AdapterCallback implements d.g.b.a.d.p.a {
    public AbstractAdViewAdapter adapter;
    public AdapterCallback(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }
}
