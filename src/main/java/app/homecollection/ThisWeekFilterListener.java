/*
 * Handles the this-week row of a four-row range dialog for an AssignedHC, a CompletedHCList or a
 * HomeCollectionFragment. The public constructor used sets exactly one host, and the private one
 * stores the four ticks. On a click, only the this-week tick is shown, code 3 goes into the host's
 * range field, its dialog closes and the host reloads, in that order. The host field names and
 * reload methods differ by host, as in RangeFilterListener.
 */
package app.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/**
 * Range dialog row "This week": marks it and reloads the host's list for the week.
 */
public class ThisWeekFilterListener implements View.OnClickListener {
    /**
     * Only the host given to the constructor is non-null. onClick tests assignedHC, then
     * completedList, and otherwise uses fragment.
     */
    public AssignedHC assignedHC;
    public CompletedHCList completedList;
    public HomeCollectionFragment fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView thisWeek;
    public ImageView lastWeek;

    private ThisWeekFilterListener(ImageView today, ImageView yesterday, ImageView thisWeek, ImageView lastWeek) {
        this.today = today;
        this.yesterday = yesterday;
        this.thisWeek = thisWeek;
        this.lastWeek = lastWeek;
    }

    public ThisWeekFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView thisWeek, ImageView lastWeek) {
        this(today, yesterday, thisWeek, lastWeek);
        this.assignedHC = assignedHC;
    }

    public ThisWeekFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView thisWeek, ImageView lastWeek) {
        this(today, yesterday, thisWeek, lastWeek);
        this.completedList = completedList;
    }

    public ThisWeekFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView thisWeek, ImageView lastWeek) {
        this(today, yesterday, thisWeek, lastWeek);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The other three ticks are hidden each time, so only this row appears chosen whatever was
        // ticked before.
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        thisWeek.setVisibility(View.VISIBLE);
        lastWeek.setVisibility(View.GONE);
        // Code 3 is this week.
        if (assignedHC != null) {
            assignedHC.selection = 3;
            assignedHC.prefDialog.dismiss();
            assignedHC.prepareDateRange();
        } else if (completedList != null) {
            completedList.dateFilter = 3;
            completedList.prefDialog.dismiss();
            completedList.applyDateFilter();
        } else {
            // This branch runs when neither list host was given, so a listener built with the
            // fragment constructor needs a non-null fragment.
            fragment.filterType = 3;
            fragment.optionsDialog.dismiss();
            fragment.applyDateFilter();
        }
    }
}
