/*
 * Applies the first of seven period filters on the finance screen. A tap shows only the first tick
 * icon, closes the calendar dialog, records periodType 1, takes the range DateRangeHelper returns
 * for 1 and reloads billing data. FilterTwo and FilterThree follow the same pattern for their own
 * index.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import app.util.DateRangeHelper;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FilterOneClickListener implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    public final ImageView seventhIcon;

    @Override
    public void onClick(View v) {
        // All seven icons are set on each click, so exactly one stays visible whichever filter was
        // active before.
        firstIcon.setVisibility(View.VISIBLE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        sixthIcon.setVisibility(View.GONE);
        seventhIcon.setVisibility(View.GONE);

        activity.calendarDialog.dismiss();
        activity.periodType = 1;
        // Index 0 of the array becomes fromDate and index 1 toDate; loadBillingData runs last so
        // periodType and both dates are already assigned.
        String[] dateArray = DateRangeHelper.getDateRange(1);
        activity.fromDate = dateArray[0];
        activity.toDate = dateArray[1];
        activity.loadBillingData();
    }

    public FilterOneClickListener(Finance_new_activity activity, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon, ImageView sixthIcon, ImageView seventhIcon) {
        this.activity = activity;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
    }
}
