/*
 * Binds range code 2 to the yesterday row for any of three hosts. Each constructor passes its host
 * to RangeFilterListener, which sorts it into a field by runtime type.
 */
package app.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/** Range dialog row "Yesterday" (range code 2). */
public class YesterdayFilterListener extends RangeFilterListener {
    public YesterdayFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(2, assignedHC, today, yesterday, last2Days, lastWeek, custom);
    }

    public YesterdayFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(2, completedList, today, yesterday, last2Days, lastWeek, custom);
    }

    public YesterdayFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(2, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    /**
     * onClick compares this return value by reference with the five ticks, so it must be the same
     * yesterday object the constructor received.
     */
    @Override
    protected ImageView tick() {
        return yesterday;
    }
}
