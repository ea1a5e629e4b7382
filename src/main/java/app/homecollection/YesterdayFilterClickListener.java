/*
 * Ticks the yesterday row for HomeCollectionFragment2. RangeFilterListener.onClick stores code 2
 * in filterType and reapplies the preset filter.
 */
package app.homecollection;

import android.widget.ImageView;

/** Range dialog row "Yesterday" (range code 2). */
public class YesterdayFilterClickListener extends RangeFilterListener {
    public YesterdayFilterClickListener(HomeCollectionFragment2 fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(2, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return yesterday;
    }
}
