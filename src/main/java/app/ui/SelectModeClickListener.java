/*
 * Handles a click that switches the pending-appointments fragment to filter mode 1. It leaves only
 * the first of five icons visible, saves the mode through the fragment's database helper,
 * recomputes the filter dates and closes dialog2. The host's dbHelper and dialog2 are read at
 * click time, so both must be set before any click.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class SelectModeClickListener implements View.OnClickListener {
     public final PendingAppointmentsFragment host;

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public SelectModeClickListener(PendingAppointmentsFragment host,
                                   ImageView firstIcon,
                                   ImageView secondIcon,
                                   ImageView thirdIcon,
                                   ImageView fourthIcon,
                                   ImageView fifthIcon) {
        this.host = host;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        this.firstIcon.setVisibility(View.VISIBLE);
        this.secondIcon.setVisibility(View.GONE);
        this.thirdIcon.setVisibility(View.GONE);
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.GONE);
        // The mode is set before it is saved so that applyFilterDates sees the same value that was
        // stored.
        this.host.filterMode = 1;
        this.host.dbHelper.setPendingAppointmentPref(this.host.filterMode);
        this.host.applyFilterDates();
        this.host.refreshState = 0;
        this.host.dialog2.dismiss();

    }
}
