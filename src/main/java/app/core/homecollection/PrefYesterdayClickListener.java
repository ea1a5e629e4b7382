/*
 * Hands its range code and the five row images to RangeFilterListener. tick() gives back the
 * yesterday image as the one that marks this choice.
 */
package app.core.homecollection;

import android.widget.ImageView;

import com.cyvitia.HomeCollection.UnassignedHCList;

import app.homecollection.RangeFilterListener;

/** Range dialog row "Yesterday" (range code 2). */
public class PrefYesterdayClickListener extends RangeFilterListener {
    public PrefYesterdayClickListener(UnassignedHCList list, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        super(2, list, today, yesterday, last2Days, lastWeek, custom);
    }

    @Override
    protected ImageView tick() {
        return yesterday;
    }
}
