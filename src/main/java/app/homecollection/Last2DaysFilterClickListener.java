/*
 * Ticks the last-two-days row for HomeCollectionFragment2. RangeFilterListener.onClick then stores
 * code 8 in filterType and reapplies the preset filter.
 */
package app.homecollection;

import android.widget.ImageView;

/** Range dialog row "Last 2 days" (range code 8). */
public class Last2DaysFilterClickListener extends RangeFilterListener {
    public Last2DaysFilterClickListener(HomeCollectionFragment2 fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(8, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return last2Days;
    }
}
