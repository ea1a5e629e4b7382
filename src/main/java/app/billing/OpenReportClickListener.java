/*
 * Opens a report URL in an external viewer from a FinanceFragment dialog, or shows an offline
 * toast when no network is available. The URL is a fixed base plus query parameters taken from the
 * fragment's session token, labels, revenue flag and currentDate. The dialog is dismissed in
 * either case.
 */
package app.billing;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

public class OpenReportClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final FinanceFragment reportFragment;

    public OpenReportClickListener(FinanceFragment fragment, Dialog dialog) {
        this.reportFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Set report format to 1
        int reportFormat = 1;

        // Check internet before opening URL
        if (!AppUtils.isNetworkAvailable(reportFragment.getActivity().getApplicationContext())) {
            // Offline, no intent is fired, but the dialog is still closed below.
            Toast.makeText(reportFragment.getActivity().getApplicationContext(),
                    "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // Build report URL with query params
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Values are appended by plain string concatenation in this fixed order: token,
            // fromDate, toDate, reportType, reportFormat, then userTimeZone.
            intent.setData(Uri.parse(
                    AppUtils.misReportXlsUrl
                            + "?token=" + reportFragment.userSession.token
                            + "&fromDate=" + reportFragment.dateLabel
                            + "&toDate=" + reportFragment.periodLabel
                            + "&reportType=" + reportFragment.revenueFlag
                            + "&reportFormat=" + reportFormat
                            + "&userTimeZone=" + reportFragment.currentDate
            ));

            reportFragment.startActivity(intent);
        }

        // Dismiss dialog
        dialog.dismiss();
    }
}
