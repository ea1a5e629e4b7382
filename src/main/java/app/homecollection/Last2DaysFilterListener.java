/*
 * Binds range code 8 to the last-two-days row for any of three hosts. Each constructor passes its
 * host to RangeFilterListener, which picks the matching field by the host's runtime type.
 */
package app.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/** Range dialog row "Last 2 days" (range code 8). */
public class Last2DaysFilterListener extends RangeFilterListener {
    public Last2DaysFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(8, assignedHC, today, yesterday, last2Days, lastWeek, custom);
    }

    public Last2DaysFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(8, completedList, today, yesterday, last2Days, lastWeek, custom);
    }

    public Last2DaysFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(8, fragment, today, yesterday, last2Days, lastWeek, custom);
    }

    /**
     * onClick compares this image by reference with the five ticks given to the constructor. It
     * must therefore be one of those same objects, or no row stays ticked.
     */
    @Override
    protected ImageView tick() {
        return last2Days;
    }
}
