/*
 * Each click builds a fresh DatePickerDialogBuilder. Its confirm handler reads both pickers,
 * writes the activity's appointmentDate, button text and error label, and always closes the
 * picker.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.cyvitia.TakeNewAppointmentActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.dialogs.DatePickerDialogBuilder;

/**
 * Opens the date and time picker of a new appointment. A later moment is kept as the appointment
 * date (UTC) and shown on the button; an earlier one is refused.
 */
public class NewAppointmentDateListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    public NewAppointmentDateListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final DatePickerDialogBuilder picker = new DatePickerDialogBuilder();
        picker.create(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getInstance starts at the current moment, and set replaces everything down to
                // the second with the picked values, leaving the current milliseconds in place.
                Calendar cal = Calendar.getInstance();
                cal.set(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(),
                        picker.getDatePicker().getDayOfMonth(), picker.getTimePicker().getCurrentHour(),
                        picker.getTimePicker().getCurrentMinute(), 0);
                // Accepts only a moment after now. Picking 10:30 at 10:30:20 gives 10:30:00 plus
                // some milliseconds, which is earlier than now, so it is refused.
                if (new Date().compareTo(cal.getTime()) < 0) {
                    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Stored as UTC text ending in a literal Z, so the picked local time is
                    // shifted by the device's offset. The button instead shows local 12-hour time
                    // with an AM/PM marker.
                    activity.appointmentDate = utc.format(cal.getTime());
                    activity.appointmentDateButton.setText(new SimpleDateFormat("dd MMM yyyy, hh:mm aa").format(cal.getTime()));
                    activity.dateErrorLabel.setVisibility(View.GONE);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Please select correct date", Toast.LENGTH_LONG).show();
                }
                // Runs on both branches, so after a refused time the user must open the picker
                // again.
                picker.dismiss();
            }
        });
        picker.show();
    }
}
