/*
 * Holds the shared behaviour of the range dialog rows. A subclass fixes the range code and names
 * its own tick; this class does the rest. The constructor sorts the host into one of five fields
 * by runtime type. onClick shows only the subclass's tick, writes the code into that host's range
 * field, closes its dialog and asks it to reload. A host of none of the first four kinds is cast
 * to HomeCollectionFragment.
 */
package app.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;
import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * A row of the home-collection range dialog: ticks its own row and reloads the host's list for
 * its range code (1 today, 2 yesterday, 8 last two days, 4 last week).
 */
public abstract class RangeFilterListener implements View.OnClickListener {
    /**
     * The constructor sets exactly one of these host fields; the others stay null, and onClick
     * follows the first non-null one in this order.
     */
    public AssignedHC assignedHC;
    public CompletedHCList completedList;
    public HomeCollectionFragment fragment;
    public UnassignedHCList unassignedList;
    public HomeCollectionFragment2 fragment2;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;
    /**
     * Range code written into the host on every click; each subclass passes a fixed value to
     * super.
     */
    public final int code;

    protected RangeFilterListener(int code, Object host, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.code = code;
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
        // The instanceof tests run in this order. A null host fails all of them and is cast in the
        // last branch, which leaves fragment null.
        if (host instanceof AssignedHC) {
            assignedHC = (AssignedHC) host;
        } else if (host instanceof CompletedHCList) {
            completedList = (CompletedHCList) host;
        } else if (host instanceof UnassignedHCList) {
            unassignedList = (UnassignedHCList) host;
        } else if (host instanceof HomeCollectionFragment2) {
            fragment2 = (HomeCollectionFragment2) host;
        } else {
            fragment = (HomeCollectionFragment) host;
        }
    }

    /** The tick of this row. */
    protected abstract ImageView tick();

    @Override
    public void onClick(View view) {
        // tick() is compared by reference, so it must return one of these five fields. The custom
        // row is always hidden, because no preset returns custom.
        for (ImageView row : new ImageView[]{today, yesterday, last2Days, lastWeek, custom}) {
            row.setVisibility(row == tick() ? View.VISIBLE : View.GONE);
        }
        // The dialog closes and the list reloads for the range.
        if (assignedHC != null) {
            // Each host keeps its range in a differently named field and reloads through its own
            // method. In every branch the code is stored before the dialog closes and the reload
            // runs.
            assignedHC.selection = code;
            assignedHC.prefDialog.dismiss();
            assignedHC.prepareDateRange();
        } else if (completedList != null) {
            completedList.dateFilter = code;
            completedList.prefDialog.dismiss();
            completedList.applyDateFilter();
        } else if (unassignedList != null) {
            unassignedList.datePreset = code;
            unassignedList.prefDialog.dismiss();
            unassignedList.applyDatePreset();
        } else if (fragment2 != null) {
            fragment2.filterType = code;
            // For HomeCollectionFragment2, the dialog closed here is the one held in rejectDialog.
            fragment2.rejectDialog.dismiss();
            fragment2.applyPresetFilter();
        } else {
            fragment.filterType = code;
            fragment.optionsDialog.dismiss();
            fragment.applyDateFilter();
        }
    }
}
