/*
 * Opens a DatePickerFragment set to today's date from the device calendar, and hands the picked
 * date to the owning registration fragment's dateSetListener.
 */
package app.billing;

import android.os.Bundle;
import android.view.View;

import app.dialogs.DatePickerFragment;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {

    public final PatientRegistrationFragment owner;

    public DatePickerClickListener(PatientRegistrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AbstractDateTime parser = new DateTime();
        Calendar.getInstance();

        parser.getDayOfMonth();
        parser.getMonthOfYear();
        parser.getYear();

        DatePickerFragment picker = new DatePickerFragment();
        Calendar cal = Calendar.getInstance();
        Bundle args = new Bundle();
        // Calendar.MONTH is zero-based, so January is passed as 0.
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        picker.setArguments(args);
        // The listener reference is copied at click time; show also needs the owner attached to an
        // activity.
        picker.onDateSetListener = owner.dateSetListener;
        picker.show(owner.getActivity().getSupportFragmentManager(), "Date Picker");
    }
}
