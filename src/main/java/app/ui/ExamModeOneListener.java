/*
 * One row of the confirmed appointments date dialog. It shows only the first of five marks, sets
 * the fragment's presetFilter to 1, saves it through the fragment's databaseHelper, reloads the
 * range, clears refreshMode and closes the dialog. All the state it changes lives on the host
 * fragment.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Selects preset 1, today, for the confirmed appointments and stores it.
 */
public class ExamModeOneListener implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment host;

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public ExamModeOneListener(ConfirmedAppointmentsFragment host, ImageView firstIcon, ImageView secondIcon,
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
        this.firstIcon.setVisibility(View.VISIBLE);
        this.secondIcon.setVisibility(View.GONE);
        this.thirdIcon.setVisibility(View.GONE);
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.GONE);
        // presetFilter is set before the save and before loadPresetRange, so both see the value 1.
        // refreshMode is cleared only after the reload call, and the dialog closes last.
        this.host.presetFilter = 1;
        this.host.databaseHelper.setConfirmedAppointmentPref(this.host.presetFilter);
        this.host.loadPresetRange();
        this.host.refreshMode = 0;
        this.host.dialog.dismiss();
    }
}
