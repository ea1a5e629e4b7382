/*
 * Handles a tap on the today row of the bill history filter dialog. It shows only the today
 * checkmark, sets the fragment's selectedFilter to 1, closes the dialog, shows the progress
 * spinner and a toast, then starts a new fetch.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class RefreshTestsClickListener implements View.OnClickListener {
    public final BillHistoryFragment fragment;
    public final ImageView todayIcon;
    public final ImageView yesterdayIcon;
    public final ImageView last2DaysIcon;
    public final ImageView lastWeekIcon;
    public final ImageView thisWeekIcon;
    public final ImageView customIcon;

    public RefreshTestsClickListener(BillHistoryFragment fragment,ImageView todayIcon, ImageView yesterdayIcon, ImageView last2DaysIcon, ImageView lastWeekIcon, ImageView thisWeekIcon, ImageView customIcon) {
        this.fragment= fragment;
        this.todayIcon = todayIcon;
        this.yesterdayIcon = yesterdayIcon;
        this.last2DaysIcon = last2DaysIcon;
        this.lastWeekIcon = lastWeekIcon;
        this.thisWeekIcon = thisWeekIcon;
        this.customIcon = customIcon;
    }

    @Override
    public void onClick(View v) {
        this.todayIcon.setVisibility(View.VISIBLE);
        this.yesterdayIcon.setVisibility(View.GONE);
        this.last2DaysIcon.setVisibility(View.GONE);
        this.lastWeekIcon.setVisibility(View.GONE);
        this.thisWeekIcon.setVisibility(View.GONE);
        this.customIcon.setVisibility(View.GONE);
        // selectedFilter must be set before fetchBills, because the background task reads it to
        // choose the date range.
        this.fragment.selectedFilter = 1;
        // The listener is attached only where the fragment creates the settings dialog, so dialog
        // is set by the time of a click.
        this.fragment.dialog.dismiss();
        this.fragment.showProgress();
        Toast.makeText(this.fragment.getActivity().getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        this.fragment.fetchBills();
    }
}
