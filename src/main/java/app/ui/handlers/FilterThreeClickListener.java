/*
 * Applies the third of seven period filters on the finance screen. A tap shows only the third tick
 * icon, closes the calendar dialog, records periodType 3, scrolls the page to the top, takes the
 * range DateRangeHelper returns for 3 and reloads billing data.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.util.DateRangeHelper;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FilterThreeClickListener implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    public final ImageView seventhIcon;

    @Override
    public void onClick(View view) {
        // Every icon is set on each click, so only the third remains visible whichever filter was
        // active before.
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.VISIBLE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        sixthIcon.setVisibility(View.GONE);
        seventhIcon.setVisibility(View.GONE);

        activity.calendarDialog.dismiss();
        activity.periodType = 3;
        // fullScroll with FOCUS_UP moves mainScroll back to its top before the new range loads.
        activity.mainScroll.fullScroll(ScrollView.FOCUS_UP);
        // Index 0 of the array becomes fromDate and index 1 toDate; loadBillingData is called
        // after both are assigned.
        String[] dateArray = DateRangeHelper.getDateRange(3);
        activity.fromDate = dateArray[0];
        activity.toDate = dateArray[1];
        activity.loadBillingData();
    }

    public FilterThreeClickListener(Finance_new_activity activity, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon, ImageView sixthIcon, ImageView seventhIcon) {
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
