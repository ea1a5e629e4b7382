/*
 * Handles the click for filter mode 4. It shows only fourthIcon among the five, then sets
 * host.filterMode, stores it through dbHelper, calls applyFilterDates, resets refreshState to 0
 * and closes dialog2.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Selects filter 4, last week, for the pending appointments and stores it.
 */
public class SelectModeThirdClickListener implements View.OnClickListener {
    public final PendingAppointmentsFragment host;

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public SelectModeThirdClickListener(PendingAppointmentsFragment host, ImageView firstIcon, ImageView secondIcon,
            ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
        this.host = host;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        this.firstIcon.setVisibility(View.GONE);
        this.secondIcon.setVisibility(View.GONE);
        this.thirdIcon.setVisibility(View.GONE);
        this.fourthIcon.setVisibility(View.VISIBLE);
        this.fifthIcon.setVisibility(View.GONE);
        // Assigned before the store call, which reads host.filterMode.
        this.host.filterMode = 4;
        this.host.dbHelper.setPendingAppointmentPref(this.host.filterMode);
        this.host.applyFilterDates();
        // Reset only after the dates are applied, in the same order as the other filter listeners.
        this.host.refreshState = 0;
        this.host.dialog2.dismiss();
    }
}
