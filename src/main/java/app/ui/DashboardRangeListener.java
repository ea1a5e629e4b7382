/*
 * Shared click handling for the rows of the dashboard's range dialog. Each subclass gives its
 * fixed preference code to the constructor and its own mark through mark(). onClick shows only
 * that mark, stores the code through the session helper, sets the dashboard's fetch and load
 * counters to 0, closes the dialog, and then reloads the reports.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.dashboard;

/**
 * A row of the dashboard's settings dialog: marks it, stores its dashboard preference and
 * reloads the reports for that range.
 */
public abstract class DashboardRangeListener implements View.OnClickListener {

    public final dashboard dashboard;
    public final ImageView todayMark;
    public final ImageView yesterdayMark;
    public final ImageView lastTwoDaysMark;
    public final ImageView lastWeekMark;
    public final ImageView customMark;
    public final ImageView lastSevenDaysMark;
    public final ImageView thisWeekMark;
    /**
     * The range code this row stores as the dashboard preference.
     */
    public final int pref;

    DashboardRangeListener(int pref, dashboard dashboard, ImageView todayMark, ImageView yesterdayMark, ImageView lastTwoDaysMark, ImageView lastWeekMark, ImageView customMark, ImageView lastSevenDaysMark, ImageView thisWeekMark) {
        this.pref = pref;
        this.dashboard = dashboard;
        this.todayMark = todayMark;
        this.yesterdayMark = yesterdayMark;
        this.lastTwoDaysMark = lastTwoDaysMark;
        this.lastWeekMark = lastWeekMark;
        this.customMark = customMark;
        this.lastSevenDaysMark = lastSevenDaysMark;
        this.thisWeekMark = thisWeekMark;
    }

    /** The mark of this row. */
    abstract ImageView mark();

    @Override
    public void onClick(View v) {
        // Each of the seven marks is compared with mark() by identity, so only this row's mark
        // becomes visible.
        for (ImageView row : new ImageView[]{todayMark, yesterdayMark, lastTwoDaysMark, lastWeekMark, customMark, lastSevenDaysMark, thisWeekMark}) {
            row.setVisibility(row == mark() ? View.VISIBLE : View.GONE);
        }
        dashboard.sessionHelper.setDashboardPref(pref);
        // The counters are set to 0 before loadReports, so the reload starts from an empty state
        // and not from the old range's state.
        dashboard.reportsFetched = 0;
        dashboard.settingsDialog.dismiss();

        dashboard.adapterReady = 0;
        dashboard.loadState = 0;
        dashboard.loadReports();
    }
}
