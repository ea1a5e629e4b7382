/*
 * Handles the fifth option of the pending-appointments filter dialog. It hides the first four
 * check icons and shows the fifth. Unlike the other options, it sets no filterMode and stores no
 * preference itself. It only calls host.showDatePicker(0) and then closes dialog2, which is
 * reached through host.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Custom range for the pending appointments: the date pickers open (start, then end) and the
 * end date stores filter 9.
 */
public class SelectModeFifthClickListener implements View.OnClickListener {
    public final PendingAppointmentsFragment host;

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public SelectModeFifthClickListener(PendingAppointmentsFragment host, ImageView firstIcon, ImageView secondIcon,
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
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.VISIBLE);
        // The picker is opened before the dialog is dismissed. Anything that follows depends on
        // showDatePicker.
        this.host.showDatePicker(0);
        this.host.dialog2.dismiss();
    }
}
