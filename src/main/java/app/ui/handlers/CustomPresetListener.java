/*
 * Handles the Custom row of the finance period dialog. It leaves only the fifth of seven tick
 * icons visible and closes Finance_new_activity's calendarDialog. It then sets periodType to 9 and
 * calls showDatePicker(0).
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

/**
 * The Custom row of the period dialog: ticks it, closes the dialog, sets periodType 9 and opens
 * the date pickers. The reload starts when the end date is picked.
 */
public class CustomPresetListener implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final ImageView tabIcon1;
    public final ImageView tabIcon2;
    public final ImageView tabIcon3;
    public final ImageView tabIcon4;
    public final ImageView tabIcon5;
    public final ImageView tabIcon6;
    public final ImageView tabIcon7;

    public CustomPresetListener(Finance_new_activity activity, ImageView tabIcon1, ImageView tabIcon2, ImageView tabIcon3, ImageView tabIcon4, ImageView tabIcon5, ImageView tabIcon6, ImageView tabIcon7) {
        this.activity = activity;
        this.tabIcon1 = tabIcon1;
        this.tabIcon2 = tabIcon2;
        this.tabIcon3 = tabIcon3;
        this.tabIcon4 = tabIcon4;
        this.tabIcon5 = tabIcon5;
        this.tabIcon6 = tabIcon6;
        this.tabIcon7 = tabIcon7;
    }

    @Override
    public void onClick(View view) {
        // The fifth icon is the Custom tick, in the order onOptionsItemSelected passes them.
        tabIcon1.setVisibility(View.GONE);
        // Every icon gets an explicit visibility, so the earlier selection is cleared whichever
        // row it was.
        tabIcon2.setVisibility(View.GONE);
        tabIcon3.setVisibility(View.GONE);
        tabIcon4.setVisibility(View.GONE);
        tabIcon5.setVisibility(View.VISIBLE);
        tabIcon6.setVisibility(View.GONE);
        tabIcon7.setVisibility(View.GONE);
        // The dialog is closed and periodType set before the picker call, so showDatePicker runs
        // with the custom period already chosen.
        activity.calendarDialog.dismiss();
        activity.periodType = 9;
        activity.showDatePicker(0);
    }
}
