/*
 * Opens a date picker for a new appointment, starting on today's date, and hands the picked date
 * to the activity's dateSetListener.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.cyvitia.TakeNewAppointmentActivity;

import app.support.RequestBuilder;
import app.dialogs.DatePickerFragment;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {

    public final TakeNewAppointmentActivity appointmentActivity;

    public DatePickerClickListener(TakeNewAppointmentActivity appointmentActivity) {
        this.appointmentActivity = appointmentActivity;
    }

    @Override
    public void onClick(View v) {
        org.joda.time.base.AbstractDateTime dateTime = new org.joda.time.DateTime();
        Calendar.getInstance();
        dateTime.getDayOfMonth();
        dateTime.getMonthOfYear();
        dateTime.getYear();

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // A new Calendar holds the current date and time, so the picker opens on today.
        Calendar calendar = Calendar.getInstance();
        // The bundle carries year, month and day. The month comes from Calendar.MONTH, which
        // counts from 0, so March arrives as 2.
        Bundle bundle = new Bundle();
        // stores the year under "year" and returns the month
        bundle.putInt("month", RequestBuilder.putFieldAndGet(calendar, Calendar.YEAR, bundle, "year", Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(bundle);
        // The listener is set before show, so the fragment already has the activity's listener
        // when the user confirms a date.
        datePickerFragment.onDateSetListener = appointmentActivity.dateSetListener;
        datePickerFragment.show(appointmentActivity.getSupportFragmentManager(), "Date Picker");
    }
}
