/*
 * Supplies the sliding tab strip of the home collection screen with its indicator colour. The
 * position is ignored, and the colour is read from the platform's white resource on every call.
 */
package app.main.homecollection;

import com.cyvitia.HomeCollection.HomeCollections;
import com.cyvitia.slidingTabView.SlidingTabLayout;

/**
 * Every home collection tab gets a white indicator, whatever its position.
 */
public class HomeTabColorizer implements SlidingTabLayout.TabColorizer {

    public final HomeCollections activity;

    public HomeTabColorizer(HomeCollections activity) {
        this.activity = activity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return activity.getResources().getColor(android.R.color.white);
    }

}
