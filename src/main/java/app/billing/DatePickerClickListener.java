package app.billing;

import android.os.Bundle;
import android.view.View;

import app.core.picker.DatePickerFragment;
import lib.date.calendar.DateParser;
import lib.date.calendar.api.CalendarDate;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {

    public final PatientRegistrationFragment owner;

    public DatePickerClickListener(PatientRegistrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CalendarDate parser = new DateParser();
        Calendar.getInstance();

        parser.reset();
        parser.normalizeStart();
        parser.normalizeEnd();

        DatePickerFragment picker = new DatePickerFragment();
        // The picker opens on today's date; Calendar.MONTH is zero-based, so January is passed as
        // 0.
        Calendar cal = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        picker.e(args);
        // The chosen date is delivered to the owner's dateSetListener.
        picker.onDateSetListener = owner.dateSetListener;
        picker.a(owner.f().l(), "Date Picker");
    }
}
