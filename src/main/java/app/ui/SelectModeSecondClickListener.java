/*
 * Handles the click for filter mode 8. Only thirdIcon is left visible among the five icons. Then
 * host.filterMode is set, stored through dbHelper, and applyFilterDates is called, in that order.
 * Finally refreshState is reset to 0 and dialog2 is closed.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Selects filter 8, the last two days, for the pending appointments and stores it.
 */
public class SelectModeSecondClickListener implements View.OnClickListener {
    public final PendingAppointmentsFragment host;

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public SelectModeSecondClickListener(PendingAppointmentsFragment host, ImageView firstIcon, ImageView secondIcon,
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
        this.thirdIcon.setVisibility(View.VISIBLE);
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.GONE);
        // Assigned before the store call, which reads host.filterMode.
        this.host.filterMode = 8;
        this.host.dbHelper.setPendingAppointmentPref(this.host.filterMode);
        this.host.applyFilterDates();
        this.host.refreshState = 0;
        // The dialog is closed last, after the new mode has been stored and applied.
        this.host.dialog2.dismiss();
    }
}
