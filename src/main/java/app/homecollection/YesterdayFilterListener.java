package app.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/**
 * Range dialog row "Yesterday": marks it and reloads the host's list for that range.
 */
public class YesterdayFilterListener implements View.OnClickListener {
    public AssignedHC assignedHC;
    public CompletedHCList completedList;
    public HomeCollectionFragment fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;

    private YesterdayFilterListener(ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
    }

    public YesterdayFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.assignedHC = assignedHC;
    }

    public YesterdayFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.completedList = completedList;
    }

    public YesterdayFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.VISIBLE);
        last2Days.setVisibility(View.GONE);
        lastWeek.setVisibility(View.GONE);
        custom.setVisibility(View.GONE);
        // The host's range code: 2 is yesterday. The dialog closes and the list reloads for the range.
        if (assignedHC != null) {
            assignedHC.selection = 2;
            assignedHC.prefDialog.dismiss();
            assignedHC.prepareDateRange();
        } else if (completedList != null) {
            completedList.dateFilter = 2;
            completedList.prefDialog.dismiss();
            completedList.applyDateFilter();
        } else {
            fragment.filterType = 2;
            fragment.optionsDialog.dismiss();
            fragment.applyDateFilter();
        }
    }
}
