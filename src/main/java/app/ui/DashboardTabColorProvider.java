/*
 * Supplies the sliding tab strip's indicator colour, which is the platform white resource for
 * every tab position.
 */
package app.ui;

import com.cyvitia.dashboard;
import com.cyvitia.slidingTabView.SlidingTabLayout;

public class DashboardTabColorProvider implements SlidingTabLayout.TabColorizer {

    public final dashboard dashboard;

    public DashboardTabColorProvider(dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public int getIndicatorColor(int position) {
        return dashboard.getResources().getColor(android.R.color.white);
    }

}
