/*
 * Click handler that opens a report URL for the finance fragment's chosen day range, or shows a
 * short offline toast. It converts fromDate and toDate to UTC timestamps and stores them on the
 * fragment, along with the device time-zone ID and reportFormat 1. It then builds the query string
 * from those fields.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateRangeClickListener implements View.OnClickListener {
    public final FinanceFragment owner;

    public DateRangeClickListener(FinanceFragment financeFragment) {
        this.owner = financeFragment;
    }

    @Override
    public void onClick(View v) {
        // Dates are parsed as yyyy-MM-dd in the device's zone. They are padded to 00:00:00 here
        // and to 23:59:59 below, so both whole days are covered. A parse failure is only printed.
        Date startDate = null;
        try {
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(owner.fromDate.concat(" 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date endDate = null;
        try {
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(owner.toDate.concat(" 23:59:59"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Re-formatting in UTC shifts the bounds: local midnight at UTC+5:30 becomes 18:30:00Z on
        // the previous day.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(timeZone);
        owner.dateLabel = sdf.format(startDate);
        owner.periodLabel = sdf.format(endDate);

        Calendar cal = Calendar.getInstance();

        TimeZone tz = cal.getTimeZone();
        // currentDate ends up holding a zone ID, not a date, and is sent as userTimeZone.
        owner.currentDate = tz.getID();

        owner.totalRevenue = 1;
        if (AppUtils.isNetworkAvailable(owner.getActivity().getApplicationContext())) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppUtils.misReportXlsUrl +
                    "?token=" +
                    owner.userSession.token +
                    "&fromDate=" +
                    owner.dateLabel +
                    "&toDate=" +
                    owner.periodLabel +
                    "&reportType=" +
                    owner.selectedPreference +
                    "&reportFormat=" +
                    owner.totalRevenue +
                    "&userTimeZone=" +
                    owner.currentDate));

            owner.startActivity(i);
        } else {
            Toast.makeText(owner.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        }
    }
}
