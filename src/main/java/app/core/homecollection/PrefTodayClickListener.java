/*
 * Passes range code 1 and the row images to RangeFilterListener. tick() returns the today image,
 * so the inherited handler knows which image marks this choice.
 */
package app.core.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.UnassignedHCList;

import app.homecollection.RangeFilterListener;

/** Range dialog row "Today" (range code 1). */
public class PrefTodayClickListener extends RangeFilterListener {
    public PrefTodayClickListener(UnassignedHCList list, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(1, list, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return today;
    }
}
