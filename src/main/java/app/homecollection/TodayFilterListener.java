/*
 * Binds range code 1 to the today row for any of three hosts. Each constructor passes its host to
 * RangeFilterListener, which picks the matching field by runtime type.
 */
package app.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/** Range dialog row "Today" (range code 1). */
public class TodayFilterListener extends RangeFilterListener {
    public TodayFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(1, assignedHC, today, yesterday, last2Days, lastWeek, custom);
    }

    public TodayFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(1, completedList, today, yesterday, last2Days, lastWeek, custom);
    }

    public TodayFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(1, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    /**
     * onClick compares this return value by reference with the five ticks, so it must be the same
     * today object the constructor received.
     */
    @Override
    protected ImageView tick() {
        return today;
    }
}
