/*
 * Handles a tap on the "Custom" row of a range dialog used by three kinds of host: an AssignedHC
 * screen, a CompletedHCList screen or a HomeCollectionFragment. Each public constructor sets
 * exactly one host field, and the private constructor stores the five tick images. On a click,
 * only the custom tick is shown, the host's dialog is closed and the host's date picker is started
 * with step 0. The range code itself is not set here; that is left to the pickers.
 */
package app.homecollection;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CompletedHCList;

/**
 * Range dialog row "Custom": marks it and opens the start and end date pickers.
 */
public class CustomFilterListener implements View.OnClickListener {
    /**
     * Only the host given to the constructor is non-null. onClick tests assignedHC first, then
     * completedList, and otherwise uses fragment.
     */
    public AssignedHC assignedHC;
    public CompletedHCList completedList;
    public HomeCollectionFragment fragment;
    public ImageView today;
    public ImageView yesterday;
    public ImageView last2Days;
    public ImageView lastWeek;
    public ImageView custom;

    private CustomFilterListener(ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this.today = today;
        this.yesterday = yesterday;
        this.last2Days = last2Days;
        this.lastWeek = lastWeek;
        this.custom = custom;
    }

    public CustomFilterListener(AssignedHC assignedHC, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.assignedHC = assignedHC;
    }

    public CustomFilterListener(CompletedHCList completedList, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.completedList = completedList;
    }

    public CustomFilterListener(HomeCollectionFragment fragment, ImageView today, ImageView yesterday, ImageView last2Days, ImageView lastWeek, ImageView custom) {
        this(today, yesterday, last2Days, lastWeek, custom);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The other four ticks are hidden first, so only one row appears chosen, whatever was
        // ticked before.
        today.setVisibility(View.GONE);
        yesterday.setVisibility(View.GONE);
        last2Days.setVisibility(View.GONE);
        lastWeek.setVisibility(View.GONE);
        custom.setVisibility(View.VISIBLE);
        // The pickers ask for the start and then the end date; the end date's listener marks the
        // range as custom (9) and reloads.
        if (assignedHC != null) {
            assignedHC.prefDialog.dismiss();
            // Every branch passes 0, so each host's picker begins at the same step.
            assignedHC.showDatePicker(0);
        } else if (completedList != null) {
            completedList.prefDialog.dismiss();
            completedList.showDatePicker(0);
        } else {
            // This branch runs when neither list host was given, so a listener built with the
            // fragment constructor needs a non-null fragment here.
            fragment.optionsDialog.dismiss();
            fragment.showDatePicker(0);
        }
    }
}
