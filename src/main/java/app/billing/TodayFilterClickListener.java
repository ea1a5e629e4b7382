/*
 * Applies the Today filter on the dashboard tab. It marks Today as the only visible icon among
 * seven filter icons, sets the action bar title, stores dashboard preference 1 and closes the
 * settings dialog. It then resets paging and progress state, shows a wait toast and reloads the
 * list.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

public class TodayFilterClickListener implements View.OnClickListener {

    public final New_Dashboard_Tab tab;
    public final ImageView todayIcon, weekIcon, monthIcon, quarterIcon, yearIcon, allIcon, customIcon;

    public TodayFilterClickListener(New_Dashboard_Tab tab, ImageView todayIcon, ImageView weekIcon, ImageView monthIcon, ImageView quarterIcon, ImageView yearIcon, ImageView allIcon, ImageView customIcon) {
        this.tab = tab;
        this.todayIcon = todayIcon;
        this.weekIcon = weekIcon;
        this.monthIcon = monthIcon;
        this.quarterIcon = quarterIcon;
        this.yearIcon = yearIcon;
        this.allIcon = allIcon;
        this.customIcon = customIcon;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of the seven icons stays visible, and it marks the active filter.
        todayIcon.setVisibility(View.VISIBLE);
        weekIcon.setVisibility(View.GONE);
        monthIcon.setVisibility(View.GONE);
        quarterIcon.setVisibility(View.GONE);
        yearIcon.setVisibility(View.GONE);
        allIcon.setVisibility(View.GONE);
        customIcon.setVisibility(View.GONE);
        tab.getSupportActionBar().setTitle("Today");

        tab.dbHelper.setDashboardPref(1);
        tab.settingsDialog.dismiss();
        // Paging restarts at page 0 and progressShown is cleared before refreshList runs.
        tab.currentPage = 0;
        tab.progressShown = 0;
        Toast.makeText(tab.getApplicationContext(),
                "Refreshing tests, Please wait",
                Toast.LENGTH_LONG).show();
        tab.refreshList();
    }
}
