/*
 * Validates the date and time chosen in a picker dialog and passes it on for scheduling a
 * collection. The picked local date and time are formatted as a UTC timestamp and handed to the
 * owning fragment with the collection id. A time that is not in the future only shows a toast. The
 * picker dialog is dismissed in every case, including when an exception occurs.
 */
package app.homecollection;

import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.dialogs.DatePickerDialogBuilder;

public class ScheduleDateClickListener implements View.OnClickListener {
    public final HomeCollectionFragment2 owner;
    public final DatePickerDialogBuilder pickers;
    public final int collectionId;

    public ScheduleDateClickListener(HomeCollectionFragment2 owner, DatePickerDialogBuilder pickers, int collectionId) {
        this.owner = owner;
        this.pickers = pickers;
        this.collectionId = collectionId;
    }

    @Override
    public void onClick(View view) {
        try {
            // Seconds and milliseconds are not set, so they keep the current time's values.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, pickers.getDatePicker().getYear());
            c.set(Calendar.MONTH, pickers.getDatePicker().getMonth());
            c.set(Calendar.DAY_OF_MONTH, pickers.getDatePicker().getDayOfMonth());
            c.set(Calendar.HOUR_OF_DAY, pickers.getTimePicker().getCurrentHour());
            c.set(Calendar.MINUTE, pickers.getTimePicker().getCurrentMinute());

            // The 'Z' is a literal and the zone is forced to UTC. For example, picking 10:00 on a
            // device at UTC+05:30 gives a string whose time part starts with T04:30.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(utcZone);

            Date current = new Date();
            // Only a strictly later instant passes; choosing the current minute usually fails,
            // because the seconds come from now.
            if (current.compareTo(c.getTime()) < 0) {
                String date = sdf.format(c.getTime());
                owner.showTimePicker(date, collectionId);
            } else {
                Toast.makeText(owner.getActivity().getApplicationContext(), "Please select correct date", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line runs after the try block whatever its outcome, so the picker always closes.
        pickers.dismiss();
    }
}
