/*
 * Gives RangeFilterListener its range code and the five row images. tick() then tells the
 * inherited handler which of those images marks this choice.
 */
package app.core.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.UnassignedHCList;

import app.homecollection.RangeFilterListener;

/** Range dialog row "Last 2 days" (range code 8). */
public class PrefLast2DaysClickListener extends RangeFilterListener {
    public PrefLast2DaysClickListener(UnassignedHCList list, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(8, list, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return last2Days;
    }
}
