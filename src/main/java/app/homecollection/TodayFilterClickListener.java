/*
 * Ticks the today row for HomeCollectionFragment2. RangeFilterListener.onClick stores code 1 in
 * filterType and reapplies the preset filter.
 */
package app.homecollection;

import android.widget.ImageView;

/** Range dialog row "Today" (range code 1). */
public class TodayFilterClickListener extends RangeFilterListener {
    public TodayFilterClickListener(HomeCollectionFragment2 fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(1, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return today;
    }
}
