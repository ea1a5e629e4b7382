/*
 * Binds the settings dialog's today row to preference 1 and todayMark. The base class stores the
 * number, closes the dialog and reloads, so only the number and the mark live here.
 */
package app.ui;

import android.widget.ImageView;

import com.cyvitia.dashboard;

/**
 * Row "Today" of the dashboard's settings dialog: marks it, stores dashboard preference 1
 * and reloads the reports for that range.
 */
public class DashboardViewSwitchListener extends DashboardRangeListener {

    public DashboardViewSwitchListener(dashboard dashboard, ImageView todayMark, ImageView yesterdayMark, ImageView lastTwoDaysMark, ImageView lastWeekMark, ImageView customMark, ImageView lastSevenDaysMark, ImageView thisWeekMark) {
        super(1, dashboard, todayMark, yesterdayMark, lastTwoDaysMark, lastWeekMark, customMark, lastSevenDaysMark, thisWeekMark);
    }

    @Override
    ImageView mark() {
        return todayMark;
    }
}
