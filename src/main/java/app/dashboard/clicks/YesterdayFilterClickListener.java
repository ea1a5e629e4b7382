/*
 * Applies the Yesterday range on the multicentre dashboard. It leaves only the yesterday icon
 * visible, stores preference code 2, retitles the action bar, closes the settings dialog, resets
 * the fragment's filter and progress fields and then reloads patients behind a long toast.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class YesterdayFilterClickListener implements View.OnClickListener {
    public final MulticentreDashboardFragment owner;
    public final ImageView todayIcon;
    public final ImageView yesterdayIcon;
    public final ImageView lastTwoDaysIcon;
    public final ImageView lastWeekIcon;
    public final ImageView monthIcon;
    public final ImageView yearIcon;
    public final ImageView allIcon;

    public YesterdayFilterClickListener(MulticentreDashboardFragment owner, ImageView todayIcon, ImageView yesterdayIcon, ImageView lastTwoDaysIcon, ImageView lastWeekIcon, ImageView monthIcon, ImageView yearIcon, ImageView allIcon) {
        this.owner = owner;
        this.todayIcon = todayIcon;
        this.yesterdayIcon = yesterdayIcon;
        this.lastTwoDaysIcon = lastTwoDaysIcon;
        this.lastWeekIcon = lastWeekIcon;
        this.monthIcon = monthIcon;
        this.yearIcon = yearIcon;
        this.allIcon = allIcon;
    }

    @Override
    public void onClick(View view) {
        // All other icons are set to GONE so that only one tick is ever shown.
        todayIcon.setVisibility(View.GONE);
        yesterdayIcon.setVisibility(View.VISIBLE);
        lastTwoDaysIcon.setVisibility(View.GONE);
        lastWeekIcon.setVisibility(View.GONE);
        monthIcon.setVisibility(View.GONE);
        yearIcon.setVisibility(View.GONE);
        allIcon.setVisibility(View.GONE);
        // The preference is stored before the reload starts; Today, Last Two Days and Last Week
        // store 1, 8 and 4.
        owner.database.setMulticenterWaitingListPref(2);
        ((AppCompatActivity) owner.getActivity()).getSupportActionBar().setTitle("Yesterday");
        owner.settingsDialog.dismiss();
        // Both fields go back to 0 before the reload, as they do in the other range listeners.
        owner.lastFilterType = 0;
        owner.progressShown = 0;
        Toast.makeText(owner.context, "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        owner.reloadPatients();
    }
}
