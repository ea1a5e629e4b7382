/*
 * Binds the settings dialog's yesterday row to preference 2 and yesterdayMark. The base class
 * stores the number, closes the dialog and reloads, so only the number and the mark live here.
 */
package app.ui;

import android.widget.ImageView;

import com.cyvitia.dashboard;

/**
 * Row "Yesterday" of the dashboard's settings dialog: marks it, stores dashboard preference 2
 * and reloads the reports for that range.
 */
public class DashboardYesterdayListener extends DashboardRangeListener {

    public DashboardYesterdayListener(dashboard dashboard, ImageView todayMark, ImageView yesterdayMark, ImageView lastTwoDaysMark, ImageView lastWeekMark, ImageView customMark, ImageView lastSevenDaysMark, ImageView thisWeekMark) {
        super(2, dashboard, todayMark, yesterdayMark, lastTwoDaysMark, lastWeekMark, customMark, lastSevenDaysMark, thisWeekMark);
    }

    @Override
    ImageView mark() {
        return yesterdayMark;
    }
}
