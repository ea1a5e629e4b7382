/*
 * Binds the settings dialog's last-two-days row to preference 8 and lastTwoDaysMark. The base
 * class stores the number, closes the dialog and reloads, so only the number and the mark live
 * here.
 */
package app.ui;

import android.widget.ImageView;

import com.cyvitia.dashboard;

/**
 * Row "Last 2 days" of the dashboard's settings dialog: marks it, stores dashboard preference 8
 * and reloads the reports for that range.
 */
public class DashboardResetListener extends DashboardRangeListener {

    public DashboardResetListener(dashboard dashboard, ImageView todayMark, ImageView yesterdayMark, ImageView lastTwoDaysMark, ImageView lastWeekMark, ImageView customMark, ImageView lastSevenDaysMark, ImageView thisWeekMark) {
        super(8, dashboard, todayMark, yesterdayMark, lastTwoDaysMark, lastWeekMark, customMark, lastSevenDaysMark, thisWeekMark);
    }

    @Override
    ImageView mark() {
        return lastTwoDaysMark;
    }
}
