/*
 * Ticks only the this-week image among four and sets HomeCollectionFragment2's filterType to 3. It
 * then closes the dialog and reapplies the preset filter. Its dialog has a this-week row instead
 * of last-two-days and custom, so it takes four ticks rather than RangeFilterListener's five.
 */
package app.homecollection;

import android.view.View;
import android.widget.ImageView;

/**
 * Range dialog row "This week": marks it and reloads the list for that range (code 3).
 */
public class ThisWeekFilterClickListener implements View.OnClickListener {
    public HomeCollectionFragment2 fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView thisWeek;
    public ImageView lastWeek;

    public ThisWeekFilterClickListener(HomeCollectionFragment2 fragment, ImageView today, ImageView yesterday, ImageView thisWeek, ImageView lastWeek) {
        this.fragment = fragment;
        this.today = today;
        this.yesterday = yesterday;
        this.thisWeek = thisWeek;
        this.lastWeek = lastWeek;
    }

    @Override
    public void onClick(View view) {
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        thisWeek.setVisibility(View.VISIBLE);
        lastWeek.setVisibility(View.GONE);
        // The code is stored before the dialog closes and the filter is reapplied.
        fragment.filterType = 3;
        // For this fragment, the dialog closed is the one held in rejectDialog.
        fragment.rejectDialog.dismiss();
        fragment.applyPresetFilter();
    }
}
