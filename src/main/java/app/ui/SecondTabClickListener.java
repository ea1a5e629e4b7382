/*
 * Click handler that calls selectRadio with the male radio first and then sets the gender spinner
 * to position 1, so the radio row and the spinner change together.
 */
package app.ui;

import android.view.View;

import com.cyvitia.TakeNewAppointmentActivity;

public class SecondTabClickListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.selectRadio(this.activity.maleRadio, this.activity.otherRadio, this.activity.femaleRadio);
        this.activity.genderSpinner.setSelection(1);
    }

    public SecondTabClickListener(TakeNewAppointmentActivity activity) {
        super();
        this.activity = activity;
    }
}
