/*
 * Runs when the picker's done button is pressed. It logs an analytics event, then builds the
 * chosen moment from the date and time pickers. If that moment is later than now, it formats it in
 * UTC, stores it on the fragment and starts the fragment's reschedule task. If not, it shows a
 * toast. The picker is closed in both cases.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.dialogs.DatePickerDialogBuilder;

/**
 * Done button of the reschedule picker of a confirmed appointment: a later date and time is sent
 * as the appointment's new start, in UTC.
 */
public class RescheduleDateListener implements View.OnClickListener {

    public final ConfirmedAppointmentsFragment fragment;
    public final DatePickerDialogBuilder datePicker;
    public final int appointmentId;

    public RescheduleDateListener(ConfirmedAppointmentsFragment fragment, DatePickerDialogBuilder datePicker, int appointmentId) {
        this.fragment = fragment;
        this.datePicker = datePicker;
        this.appointmentId = appointmentId;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before the date is checked, so rejected picks are counted too.
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Appointments");
        event.putCustomAttribute("Reschedule Appointment", fragment.userName);
        analytics.logCustom(event);
        Calendar cal = Calendar.getInstance();
        // The five-argument set keeps the seconds and milliseconds of the current time from
        // getInstance, so these end up in the formatted string. The picker's month is zero-based,
        // as Calendar's is.
        cal.set(datePicker.getDatePicker().getYear(), datePicker.getDatePicker().getMonth(),
                datePicker.getDatePicker().getDayOfMonth(), datePicker.getTimePicker().getCurrentHour(),
                datePicker.getTimePicker().getCurrentMinute());
        // The calendar is in the device's zone and the formatter in UTC, so the time is converted.
        // For example, 10:30 picked at UTC+5:30 is sent as 05:00 with a Z suffix.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Less than zero means now is earlier than the picked moment. An equal or past moment
        // falls into the toast branch.
        if (new Date().compareTo(cal.getTime()) < 0) {
            fragment.dateTime = formatter.format(cal.getTime());
            // The string is kept on the fragment before the task runs. The task is an inner class,
            // so it is created through the fragment instance.
            fragment.new RescheduleAppointmentTask(fragment.dateTime, appointmentId, 1).execute();
        } else {
            Toast.makeText(fragment.context, "Please select correct date", Toast.LENGTH_LONG).show();
        }
        datePicker.dismiss();
    }
}
