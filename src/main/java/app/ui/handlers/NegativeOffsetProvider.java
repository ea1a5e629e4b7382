package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

/**
 * Always returns -10, whatever data set or provider is passed.
 */
public class NegativeOffsetProvider implements d.f.b.a.f.e_2 {
    public final Finance_new_activity activity;

    @Override
    public float a(d.f.b.a.e.j dataSet, d.f.b.a.h.d_2 dataProvider) {
        return -10;
    }

    public NegativeOffsetProvider(Finance_new_activity activity) {
        this.activity = activity;
    }
}
