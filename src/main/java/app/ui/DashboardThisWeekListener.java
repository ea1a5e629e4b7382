/*
 * Binds the settings dialog's this-week row to preference 3 and thisWeekMark. The base class
 * stores the number, closes the dialog and reloads, so only the number and the mark live here.
 */
package app.ui;

import android.widget.ImageView;

import com.cyvitia.dashboard;

/**
 * Row "This week" of the dashboard's settings dialog: marks it, stores dashboard preference 3
 * and reloads the reports for that range.
 */
public class DashboardThisWeekListener extends DashboardRangeListener {

    public DashboardThisWeekListener(dashboard dashboard, ImageView todayMark, ImageView yesterdayMark, ImageView lastTwoDaysMark, ImageView lastWeekMark, ImageView customMark, ImageView lastSevenDaysMark, ImageView thisWeekMark) {
        super(3, dashboard, todayMark, yesterdayMark, lastTwoDaysMark, lastWeekMark, customMark, lastSevenDaysMark, thisWeekMark);
    }

    @Override
    ImageView mark() {
        return thisWeekMark;
    }
}
