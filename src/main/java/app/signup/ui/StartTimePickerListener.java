/*
 * Opens a 12-hour time picker for the start of a time range and, on a pick, writes the time to
 * startTimeButton as HH:mm:00, to startTimeDisplayButton in 12-hour form, and to startHour. When
 * all-day is unchecked and an end time exists, an end earlier than the start shows a toast and any
 * other pick calls onTimeRangeSelected.
 */
package app.signup.ui;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

import java.util.Calendar;

/**
 * Opens a time picker dialog for the start time.
 */
public class StartTimePickerListener implements View.OnClickListener {

    public final SignUp_Other_details details;

    public StartTimePickerListener(SignUp_Other_details details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        // Runs before the dialog opens, so inputField no longer holds focus during the pick.
        details.inputField.clearFocus();
        Calendar c = Calendar.getInstance();
        // Setting AM_PM to AM moves the current hour into the morning, so at 15:40 the picker
        // opens at 03:00 and at 09:40 at 09:00.
        c.set(Calendar.AM_PM, Calendar.AM);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        TimePickerDialog mTimePicker = new TimePickerDialog(details,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        // For 7:30 this stores "07:30:00"; the padding keeps string order equal to
                        // time order for the comparison below.
                        details.startTimeButton
                                .setText(String.format("%02d", hourOfDay)
                                        + ":"
                                        + String.format("%02d", minute) + ":00");
                        // Kept even when the range is rejected, as is the button text.
                        details.startHour = hourOfDay;

                        // Hour 13 shows "01:.. PM", hour 12 stays "12:.. PM", and hour 0 shows
                        // "00:.. AM".
                        if (hourOfDay > 12)
                            details.startTimeDisplayButton
                                    .setText(String.format("%02d", hourOfDay - 12) + ":"
                                            + String.format("%02d", minute) + " PM");
                        else if (hourOfDay == 12)
                            details.startTimeDisplayButton.setText(String.format("%02d", hourOfDay) + ":"
                                    + String.format("%02d", minute) + " PM");
                        else
                            details.startTimeDisplayButton.setText(String.format("%02d", hourOfDay) + ":"
                                    + String.format("%02d", minute) + " AM");

                        // Range checks run only when all-day is off. "End Time" means no end has
                        // been picked yet, so there is no check. Equal hours are compared by
                        // minutes, so start 10:45 with end 10:15 is rejected.
                        if (!details.allDayCheckBox.isChecked()) {
                            if (details.endTimeButton.getText().toString()
                                    .equals("End Time")) {

                            } else if (details.endHour < hourOfDay
                                    || (details.endHour == hourOfDay
                                    && details.endTimeButton.getText().toString()
                                    .compareTo(details.startTimeButton.getText().toString()) < 0)) {
                                Toast.makeText(
                                        details.getApplicationContext(),
                                        "Select a valid start time and end time",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Also reached when start and end are equal, since only a negative
                                // compareTo is rejected; 10:15 to 10:15 counts as a range.
                                details.onTimeRangeSelected();
                            }
                        }
                    }
                }, hour, 00, false);

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
