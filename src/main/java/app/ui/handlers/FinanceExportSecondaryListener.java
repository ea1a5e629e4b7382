/*
 * Handles the second export choice in the finance report dialog. It sets the report format to 1
 * and, if a network is available, opens the address in AppUtils.misReportXlsUrl with the session
 * token, the dates, the report type and the time zone appended as query parameters.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

import app.util.AppUtils;

public class FinanceExportSecondaryListener implements View.OnClickListener {
    private final Finance_new_activity activity;
    private final Dialog dialog;

    public FinanceExportSecondaryListener(Finance_new_activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // spareValue is sent as reportFormat and is set even when offline; the primary export
        // listener uses 0.
        activity.spareValue = 1;
        // When no network is found, a toast is the only effect and no address is opened.
        if (!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
            Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Example tail: &reportType=<spareCount>&reportFormat=1&userTimeZone=<timeZoneId>.
            intent.setData(Uri.parse(AppUtils.misReportXlsUrl
                    + "?token=" + activity.session.token
                    + "&fromDate=" + activity.formattedFromDate
                    + "&toDate=" + activity.formattedToDate
                    + "&reportType=" + activity.spareCount
                    + "&reportFormat=" + activity.spareValue
                    + "&userTimeZone=" + activity.timeZoneId));
            // The built address goes to whichever app handles ACTION_VIEW for it.
            activity.startActivity(intent);
        }
        // Dismissal runs whether or not the report was opened.
        dialog.dismiss();
    }
}
