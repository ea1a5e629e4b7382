/*
 * Handles the "Yesterday" row of the tablet dashboard's settings dialog. It acts like a radio
 * button by showing only this row's check icon. It then saves the choice and reloads the dashboard
 * list, all on the New_Dashboard_Tab it was given.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

/**
 * Row "Yesterday" of the tablet dashboard's settings dialog: marks it, stores dashboard
 * preference 2 and reloads the list for that day.
 */
public class YesterdayFilterClickListener implements View.OnClickListener {

    public final New_Dashboard_Tab tab;
    /**
     * One check icon for each row of the dialog. Every row's listener needs all of them so that it
     * can hide the others.
     */
    public final ImageView todayIcon, yesterdayIcon, lastTwoDaysIcon, lastWeekIcon, customIcon, lastSevenDaysIcon, thisWeekIcon;

    public YesterdayFilterClickListener(New_Dashboard_Tab tab, ImageView todayIcon, ImageView yesterdayIcon, ImageView lastTwoDaysIcon, ImageView lastWeekIcon, ImageView customIcon, ImageView lastSevenDaysIcon, ImageView thisWeekIcon) {
        this.tab = tab;
        this.todayIcon = todayIcon;
        this.yesterdayIcon = yesterdayIcon;
        this.lastTwoDaysIcon = lastTwoDaysIcon;
        this.lastWeekIcon = lastWeekIcon;
        this.customIcon = customIcon;
        this.lastSevenDaysIcon = lastSevenDaysIcon;
        this.thisWeekIcon = thisWeekIcon;
    }

    @Override
    public void onClick(View v) {
        // Exactly one icon is left visible: yesterdayIcon is VISIBLE and the six others are GONE.
        todayIcon.setVisibility(View.GONE);
        yesterdayIcon.setVisibility(View.VISIBLE);
        lastTwoDaysIcon.setVisibility(View.GONE);
        lastWeekIcon.setVisibility(View.GONE);
        customIcon.setVisibility(View.GONE);
        lastSevenDaysIcon.setVisibility(View.GONE);
        thisWeekIcon.setVisibility(View.GONE);
        tab.getSupportActionBar().setTitle("Yesterday");

        // Saving the preference before refreshList() means the reload and later launches both use
        // the stored choice.
        tab.dbHelper.setDashboardPref(2);
        tab.settingsDialog.dismiss();
        // Both counters go back to 0 before refreshList() runs. The dialog is already dismissed,
        // and the toast is shown while the reload starts.
        tab.currentPage = 0;
        tab.progressShown = 0;
        Toast.makeText(tab.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        tab.refreshList();
    }
}
