package app.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/**
 * A row of the home-collection range dialog: ticks its own row and reloads the host's list for
 * its range code (1 today, 2 yesterday, 8 last two days, 4 last week).
 */
public abstract class RangeFilterListener implements View.OnClickListener {
    public AssignedHC assignedHC;
    public CompletedHCList completedList;
    public HomeCollectionFragment fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;
    public final int code;

    RangeFilterListener(int code, Object host, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.code = code;
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
        if (host instanceof AssignedHC) {
            assignedHC = (AssignedHC) host;
        } else if (host instanceof CompletedHCList) {
            completedList = (CompletedHCList) host;
        } else {
            fragment = (HomeCollectionFragment) host;
        }
    }

    /** The tick of this row. */
    abstract ImageView tick();

    @Override
    public void onClick(View view) {
        for (ImageView row : new ImageView[]{today, yesterday, last2Days, lastWeek, custom}) {
            row.setVisibility(row == tick() ? View.VISIBLE : View.GONE);
        }
        // The dialog closes and the list reloads for the range.
        if (assignedHC != null) {
            assignedHC.selection = code;
            assignedHC.prefDialog.dismiss();
            assignedHC.prepareDateRange();
        } else if (completedList != null) {
            completedList.dateFilter = code;
            completedList.prefDialog.dismiss();
            completedList.applyDateFilter();
        } else {
            fragment.filterType = code;
            fragment.optionsDialog.dismiss();
            fragment.applyDateFilter();
        }
    }
}
