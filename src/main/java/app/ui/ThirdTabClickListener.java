/*
 * Handles a click on the third option. It calls activity.selectRadio with maleRadio, femaleRadio
 * and then otherRadio, and then moves genderSpinner to position 7, so the radio buttons and the
 * spinner change together.
 */
package app.ui;

import android.view.View;

import com.cyvitia.TakeNewAppointmentActivity;

/**
 * Passes otherRadio last to selectRadio and moves the title spinner to index 7, keeping both
 * controls in step.
 */
public class ThirdTabClickListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.selectRadio(this.activity.maleRadio, this.activity.femaleRadio, this.activity.otherRadio);
        // Position 7 must exist in the spinner's adapter.
        this.activity.genderSpinner.setSelection(7);
    }

    public ThirdTabClickListener(TakeNewAppointmentActivity activity) {
        super();
        this.activity = activity;
    }
}
