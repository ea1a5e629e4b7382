/*
 * Handles the click for filter mode 3. It shows only the third of the four icons it holds, sets
 * host.filterMode, stores it through dbHelper, recomputes the dates with applyFilterDates, resets
 * refreshState and closes dialog2. It receives no fifth icon, so any fifth icon the dialog has is
 * left as it was.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Selects filter 3, this week, for the pending appointments and stores it. It gets the four
 * icons today, yesterday, this week and last week.
 */
public class SelectModeFourthClickListener implements View.OnClickListener {
    public final PendingAppointmentsFragment host;

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;

    public SelectModeFourthClickListener(PendingAppointmentsFragment host, ImageView firstIcon, ImageView secondIcon,
            ImageView thirdIcon, ImageView fourthIcon) {
        this.host = host;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
    }

    @Override
    public void onClick(View v) {
        this.firstIcon.setVisibility(View.GONE);
        this.secondIcon.setVisibility(View.GONE);
        this.thirdIcon.setVisibility(View.VISIBLE);
        this.fourthIcon.setVisibility(View.GONE);
        // Assigned first, because the next line stores host.filterMode rather than a literal.
        this.host.filterMode = 3;
        this.host.dbHelper.setPendingAppointmentPref(this.host.filterMode);
        this.host.applyFilterDates();
        // Set back to 0 after the dates are applied; the meaning of the value lives in
        // PendingAppointmentsFragment.
        this.host.refreshState = 0;
        this.host.dialog2.dismiss();
    }
}
