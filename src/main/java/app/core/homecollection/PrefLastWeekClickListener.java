/*
 * Passes its range code and the five row images to RangeFilterListener. Through tick() it picks
 * out the last-week image as the mark for this choice.
 */
package app.core.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.UnassignedHCList;

import app.homecollection.RangeFilterListener;

/** Range dialog row "Last week" (range code 4). */
public class PrefLastWeekClickListener extends RangeFilterListener {
    public PrefLastWeekClickListener(UnassignedHCList list, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(4, list, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return lastWeek;
    }
}
