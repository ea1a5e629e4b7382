/*
 * Reschedules a pending appointment from a combined date and time dialog. On click it logs an
 * analytics event and builds the chosen moment. If that moment lies in the future, it stores it on
 * the owning fragment and runs the fragment's reschedule task. A past or current time only shows a
 * toast. The dialog is dismissed in every case, even after an exception.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.dialogs.DatePickerDialogBuilder;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AppointmentRescheduleClick implements View.OnClickListener {

    public final PendingAppointmentsFragment owner;
    public final DatePickerDialogBuilder timePicker;
    public final int requestId;

    public AppointmentRescheduleClick(PendingAppointmentsFragment owner, DatePickerDialogBuilder timePicker, int requestId) {
        this.owner = owner;
        this.timePicker = timePicker;
        this.requestId = requestId;
    }

    @Override
    public void onClick(View view) {
        try {
            Answers analytics = Answers.getInstance();
            CustomEvent event = new CustomEvent("Appointments");
            event.putCustomAttribute("Reschedule Appointment", this.owner.userName);
            analytics.logCustom(event);
            // Only year through minute are set, so seconds and milliseconds keep the values of the
            // current time taken here.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, this.timePicker.getDatePicker().getYear());
            cal.set(Calendar.MONTH, this.timePicker.getDatePicker().getMonth());
            cal.set(Calendar.DAY_OF_MONTH, this.timePicker.getDatePicker().getDayOfMonth());
            cal.set(Calendar.HOUR_OF_DAY, this.timePicker.getTimePicker().getCurrentHour());
            cal.set(Calendar.MINUTE, this.timePicker.getTimePicker().getCurrentMinute());

            // The literal 'Z' plus a UTC zone turn the local pick into UTC text. For example,
            // 14:30 picked at UTC+05:30 gives T09:00.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date currentTime = new Date();

            if (currentTime.compareTo(cal.getTime()) < 0) {
                this.owner.rescheduleDate = formatter.format(cal.getTime());
                // The last argument is 2 only when the dialog shows its checkbox and that box is
                // ticked; otherwise it is 1.
                PendingAppointmentsFragment.RescheduleAppointmentTask task = this.owner.new RescheduleAppointmentTask(this.owner.rescheduleDate, this.requestId, this.timePicker.showCheckBox && this.timePicker.checkBox.isChecked() ? 2 : 1);
                task.execute();
            } else {
                Toast.makeText(owner.getActivity().getApplicationContext(), "Please select correct date", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.timePicker.dismiss();
    }
}
