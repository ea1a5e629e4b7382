/*
 * Ticks the last-week row for HomeCollectionFragment2. RangeFilterListener.onClick stores code 4
 * in filterType and reapplies the preset filter.
 */
package app.homecollection;

import android.widget.ImageView;

/** Range dialog row "Last week" (range code 4). */
public class LastWeekFilterClickListener extends RangeFilterListener {
    public LastWeekFilterClickListener(HomeCollectionFragment2 fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(4, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return lastWeek;
    }
}
