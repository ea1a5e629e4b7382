/*
 * Opens a 12-hour time picker for the end of a time range and, on a pick, writes the time to two
 * buttons and to endHour. The endTimeButton text HH:mm:00 is the value compared against the start,
 * while endTimeDisplayButton shows a 12-hour form. Unless all-day is checked, a valid range calls
 * onTimeRangeSelected on the shared screen; otherwise a toast explains the problem.
 */
package app.signup.ui;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

import java.util.Calendar;

/**
 * Opens a time picker dialog for the end time.
 */
public class EndTimePickerListener implements View.OnClickListener {

    public final SignUp_Other_details details;

    public EndTimePickerListener(SignUp_Other_details details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        Calendar c = Calendar.getInstance();
        // Setting AM_PM to PM moves the current hour into the afternoon, so at 09:40 the picker
        // opens at 21:00 and at 15:40 at 15:00.
        c.set(Calendar.AM_PM, Calendar.PM);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        TimePickerDialog mTimePicker = new TimePickerDialog(details,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        // Zero padding makes these strings sort like times, which the string
                        // compareTo checks rely on; 9:05 becomes "09:05:00".
                        details.endTimeButton
                                .setText(String.format("%02d", hourOfDay)
                                        + ":"
                                        + String.format("%02d", minute) + ":00");
                        // Stored before the range check, so a rejected time still stays in endHour
                        // and on both buttons.
                        details.endHour = hourOfDay;
                        // Hour 14 shows "02:.. PM", hour 12 shows "12:.. PM", and hour 0 shows
                        // "00:.. AM".
                        if (hourOfDay > 12)
                            details.endTimeDisplayButton
                                    .setText(String.format("%02d", hourOfDay - 12) + ":"
                                            + String.format("%02d", minute) + " PM");
                        else if (hourOfDay == 12)
                            details.endTimeDisplayButton.setText(String.format("%02d", hourOfDay) + ":"
                                    + String.format("%02d", minute) + " PM");
                        else
                            details.endTimeDisplayButton.setText(String.format("%02d", hourOfDay) + ":"
                                    + String.format("%02d", minute) + " AM");

                        // Unlike the start picker, a missing start is reported with a toast. Equal
                        // hours are compared by minutes, so start 10:45 with end 10:15 is
                        // rejected.
                        if (!details.allDayCheckBox.isChecked()) {
                            // Equal start and end times pass here, because compareTo returns 0 and
                            // the check accepts <= 0.
                            if (details.startTimeButton.getText().toString()
                                    .equals("Start Time"))
                                Toast.makeText(
                                        details.getApplicationContext(),
                                        "Please select start time.",
                                        Toast.LENGTH_SHORT).show();
                            else if (details.startHour < hourOfDay
                                    || (details.startHour == hourOfDay
                                    && details.startTimeButton.getText().toString()
                                    .compareTo(details.endTimeButton.getText().toString()) <= 0))
                                details.onTimeRangeSelected();
                            else
                                Toast.makeText(
                                        details.getApplicationContext(),
                                        "Select a valid start time and end time",
                                        Toast.LENGTH_SHORT).show();
                        }
                    }
                }, hour, 00, false);

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
