/*
 * Applies the Last Two Days range on the multicentre dashboard. A tap marks only its own icon
 * among the seven, closes the settings dialog, resets the fragment's filter and progress fields,
 * stores preference code 8 and then asks the fragment to reload patients, showing a long toast
 * first.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class LastTwoDaysFilterClickListener implements View.OnClickListener {
    public final MulticentreDashboardFragment owner;
    public final ImageView todayIcon;
    public final ImageView yesterdayIcon;
    public final ImageView lastTwoDaysIcon;
    public final ImageView lastWeekIcon;
    public final ImageView monthIcon;
    public final ImageView yearIcon;
    public final ImageView allIcon;

    public LastTwoDaysFilterClickListener(MulticentreDashboardFragment owner, ImageView todayIcon, ImageView yesterdayIcon, ImageView lastTwoDaysIcon, ImageView lastWeekIcon, ImageView monthIcon, ImageView yearIcon, ImageView allIcon) {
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
        // Exactly one tick stays visible, so switching ranges never leaves two rows marked.
        todayIcon.setVisibility(View.GONE);
        yesterdayIcon.setVisibility(View.GONE);
        lastTwoDaysIcon.setVisibility(View.VISIBLE);
        lastWeekIcon.setVisibility(View.GONE);
        monthIcon.setVisibility(View.GONE);
        yearIcon.setVisibility(View.GONE);
        allIcon.setVisibility(View.GONE);
        ((AppCompatActivity) owner.getActivity()).getSupportActionBar().setTitle("Last Two Days");
        owner.settingsDialog.dismiss();
        owner.lastFilterType = 0;
        owner.progressShown = 0;
        // The code is stored before reloadPatients is called; the Today, Yesterday and Last Week
        // listeners store 1, 2 and 4.
        owner.database.setMulticenterWaitingListPref(8);
        Toast.makeText(owner.context, "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        owner.reloadPatients();
    }
}
