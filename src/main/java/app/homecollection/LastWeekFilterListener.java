/*
 * Binds range code 4 to the last-week row for any of three hosts. Each constructor passes its host
 * to RangeFilterListener, which sorts it into a field by runtime type.
 */
package app.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/** Range dialog row "Last week" (range code 4). */
public class LastWeekFilterListener extends RangeFilterListener {
    public LastWeekFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(4, assignedHC, today, yesterday, last2Days, lastWeek, custom);
    }

    public LastWeekFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(4, completedList, today, yesterday, last2Days, lastWeek, custom);
    }

    public LastWeekFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(4, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    /**
     * onClick compares this return value by reference with the five ticks, so it must be the same
     * lastWeek object the constructor received.
     */
    @Override
    protected ImageView tick() {
        return lastWeek;
    }
}
