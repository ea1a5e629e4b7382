/*
 * Opens a DatePickerFragment on click, seeded through a Bundle with the current calendar date
 * under "year", "month" and "day" keys. The chosen date goes to the registration screen's
 * dateSetListener rather than being handled here.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.view.View;

import app.support.RequestBuilder;
import app.dialogs.DatePickerFragment;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {
    public final RegistrationNew registration;

    @Override
    public void onClick(View v) {
        org.joda.time.base.AbstractDateTime picker = new org.joda.time.DateTime();
        Calendar cal = Calendar.getInstance();

        picker.getDayOfMonth();
        picker.getMonthOfYear();
        picker.getYear();

        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        // RequestBuilder.putFieldAndGet receives the Bundle, the "year" key and both calendar
        // fields; whatever int it returns is what the picker gets under "month".
        args.putInt("month", RequestBuilder.putFieldAndGet(calendar, Calendar.YEAR, args, "year", Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);
        // Wired before show, so the fragment already holds the listener when it is displayed.
        datePicker.onDateSetListener = registration.dateSetListener;
        datePicker.show(registration.getSupportFragmentManager(), "Date Picker");
    }

    public DatePickerClickListener(RegistrationNew registration) {
        this.registration = registration;
    }
}
