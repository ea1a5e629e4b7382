/*
 * Handles the first export choice in the finance report dialog. It sets the report format to 0
 * and, when a network is available, opens the address in AppUtils.financeReportPdfUrl in a viewing
 * app, with the session token, the date range, the report type and the time zone as query
 * parameters.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

import app.util.AppUtils;

public class FinanceExportPrimaryListener implements View.OnClickListener {
    private final Finance_new_activity activity;
    private final Dialog dialog;

    public FinanceExportPrimaryListener(Finance_new_activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // spareValue is sent as reportFormat and is set even when offline; the secondary export
        // listener uses 1.
        activity.spareValue = 0;
        // When offline, only a toast is shown and no report is requested.
        if (!AppUtils.isNetworkAvailable(activity.getApplicationContext()))
            Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Example tail: &reportType=<spareCount>&reportFormat=0&userTimeZone=<timeZoneId>.
            intent.setData(Uri.parse(AppUtils.financeReportPdfUrl
                    + "?token=" + activity.session.token
                    + "&fromDate=" + activity.formattedFromDate
                    + "&toDate=" + activity.formattedToDate
                    + "&reportType=" + activity.spareCount
                    + "&reportFormat=" + activity.spareValue
                    + "&userTimeZone=" + activity.timeZoneId));
            // startActivity hands the built address to whichever app handles ACTION_VIEW for it.
            activity.startActivity(intent);
        }
        // The dialog closes on both the online and the offline path.
        dialog.dismiss();
    }
}
