/*
 * Updates the held fragment in a fixed order: image visibility, then presetFilter and the stored
 * preference, then loadPresetRange, then a refreshMode reset, and finally dialog dismissal.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows only the third of four images and stores confirmed-appointment preset 3, "This Week".
 */
public class ThirdOptionClickListener implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment fragment;
    public final ImageView imageOne;
    public final ImageView imageTwo;
    public final ImageView imageThree;
    public final ImageView imageFour;

    @Override
    public void onClick(View view) {
        imageOne.setVisibility(View.GONE);
        imageTwo.setVisibility(View.GONE);
        imageThree.setVisibility(View.VISIBLE);
        imageFour.setVisibility(View.GONE);
        // presetFilter and the stored preset are kept equal.
        this.fragment.presetFilter = 3;
        this.fragment.databaseHelper.setConfirmedAppointmentPref(3);
        // Runs after both presetFilter and the stored preference are 3, so whichever one it reads
        // gives the same preset.
        this.fragment.loadPresetRange();
        // refreshMode is reset to 0 only after the load call has been made.
        this.fragment.refreshMode = 0;
        // The dialog closes last, once all fragment state is updated.
        this.fragment.dialog.dismiss();
    }

    public ThirdOptionClickListener(ConfirmedAppointmentsFragment fragment, ImageView imageOne, ImageView imageTwo, ImageView imageThree, ImageView imageFour) {
        super();
        this.fragment = fragment;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
    }
}
