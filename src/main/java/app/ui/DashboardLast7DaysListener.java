package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.dashboard;

/**
 * Row "Last 7 days" of the dashboard's settings dialog: marks it, stores dashboard preference 7
 * and reloads the reports for that range.
 */
public class DashboardLast7DaysListener implements View.OnClickListener {

    public final dashboard dashboard;
    public final ImageView todayMark;
    public final ImageView yesterdayMark;
    public final ImageView lastTwoDaysMark;
    public final ImageView lastWeekMark;
    public final ImageView customMark;
    public final ImageView lastSevenDaysMark;
    public final ImageView thisWeekMark;

    public DashboardLast7DaysListener(dashboard dashboard, ImageView todayMark, ImageView yesterdayMark, ImageView lastTwoDaysMark, ImageView lastWeekMark, ImageView customMark, ImageView lastSevenDaysMark, ImageView thisWeekMark) {
        this.dashboard = dashboard;
        this.todayMark = todayMark;
        this.yesterdayMark = yesterdayMark;
        this.lastTwoDaysMark = lastTwoDaysMark;
        this.lastWeekMark = lastWeekMark;
        this.customMark = customMark;
        this.lastSevenDaysMark = lastSevenDaysMark;
        this.thisWeekMark = thisWeekMark;
    }

    @Override
    public void onClick(View v) {
        todayMark.setVisibility(View.GONE);
        yesterdayMark.setVisibility(View.GONE);
        lastTwoDaysMark.setVisibility(View.GONE);
        lastWeekMark.setVisibility(View.GONE);
        customMark.setVisibility(View.GONE);
        lastSevenDaysMark.setVisibility(View.VISIBLE);
        thisWeekMark.setVisibility(View.GONE);
        dashboard.sessionHelper.setDashboardPref(7);
        dashboard.settingsDialog.dismiss();

        dashboard.adapterReady = 0;
        dashboard.loadState = 0;
        dashboard.loadReports();
    }
}
