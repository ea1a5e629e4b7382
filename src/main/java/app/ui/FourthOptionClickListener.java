package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows only the fourth of five images and stores confirmed-appointment preset 4, "Last Week".
 */
public class FourthOptionClickListener implements View.OnClickListener {
    public final ConfirmedAppointmentsFragment fragment;
    public final ImageView imageOne;
    public final ImageView imageTwo;
    public final ImageView imageThree;
    public final ImageView imageFour;
    public final ImageView imageFive;

    @Override
    public void onClick(View view) {
        imageOne.setVisibility(View.GONE);
        imageTwo.setVisibility(View.GONE);
        imageThree.setVisibility(View.GONE);
        imageFour.setVisibility(View.VISIBLE);
        imageFive.setVisibility(View.GONE);
        // presetFilter and the stored preset are set to the same value so they agree.
        fragment.presetFilter = 4;
        fragment.databaseHelper.setConfirmedAppointmentPref(4);
        fragment.loadPresetRange();
        fragment.refreshMode = 0;
        fragment.dialog.dismiss();
    }

    public FourthOptionClickListener(ConfirmedAppointmentsFragment fragment, ImageView imageOne, ImageView imageTwo, ImageView imageThree, ImageView imageFour, ImageView imageFive) {
        super();
        this.fragment = fragment;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
    }
}
