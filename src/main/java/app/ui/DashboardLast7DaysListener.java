/*
 * Binds the settings dialog's last-seven-days row to preference 7 and its own mark. The base class
 * stores the number, closes the dialog and reloads, so only the number and the mark live here.
 */
package app.ui;

import android.widget.ImageView;

import com.cyvitia.dashboard;

/**
 * Row "Last 7 days" of the dashboard's settings dialog: marks it, stores dashboard preference 7
 * and reloads the reports for that range.
 */
public class DashboardLast7DaysListener extends DashboardRangeListener {

    public DashboardLast7DaysListener(dashboard dashboard, ImageView todayMark, ImageView yesterdayMark, ImageView lastTwoDaysMark, ImageView lastWeekMark, ImageView customMark, ImageView lastSevenDaysMark, ImageView thisWeekMark) {
        super(7, dashboard, todayMark, yesterdayMark, lastTwoDaysMark, lastWeekMark, customMark, lastSevenDaysMark, thisWeekMark);
    }

    @Override
    ImageView mark() {
        // Must be the very view passed as lastSevenDaysMark, since the base class keeps marks
        // visible by reference.
        return lastSevenDaysMark;
    }
}
