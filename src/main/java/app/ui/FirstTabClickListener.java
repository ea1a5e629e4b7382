/*
 * Click handler that calls selectRadio with the female radio first and then sets the gender
 * spinner to position 0, so the radio row and the spinner change together.
 */
package app.ui;

import android.view.View;

import com.cyvitia.TakeNewAppointmentActivity;

public class FirstTabClickListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.selectRadio(this.activity.femaleRadio, this.activity.otherRadio, this.activity.maleRadio);
        this.activity.genderSpinner.setSelection(0);
    }

    public FirstTabClickListener(TakeNewAppointmentActivity activity) {
        super();
        this.activity = activity;
    }
}
