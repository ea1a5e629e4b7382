package app.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/**
 * Range dialog row "Last week": marks it and reloads the host's list for that range.
 */
public class LastWeekFilterListener implements View.OnClickListener {
    public AssignedHC assignedHC;
    public CompletedHCList completedList;
    public HomeCollectionFragment fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;

    private LastWeekFilterListener(ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
    }

    public LastWeekFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.assignedHC = assignedHC;
    }

    public LastWeekFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.completedList = completedList;
    }

    public LastWeekFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        last2Days.setVisibility(View.GONE);
        lastWeek.setVisibility(View.VISIBLE);
        custom.setVisibility(View.GONE);
        // The host's range code: 4 is last week. The dialog closes and the list reloads for the range.
        if (assignedHC != null) {
            assignedHC.selection = 4;
            assignedHC.prefDialog.dismiss();
            assignedHC.prepareDateRange();
        } else if (completedList != null) {
            completedList.dateFilter = 4;
            completedList.prefDialog.dismiss();
            completedList.applyDateFilter();
        } else {
            fragment.filterType = 4;
            fragment.optionsDialog.dismiss();
            fragment.applyDateFilter();
        }
    }
}
