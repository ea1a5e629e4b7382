/*
 * Builds the report link from the fragment's token, date range, chart position, format field and
 * time zone id. It hands the link to any app that handles ACTION_VIEW.
 */
package app.dashboard.clicks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

/**
 * The PDF row of the online payment report dialog: opens the report with reportFormat 0 when
 * online, or shows a toast when offline. ReportLinkClickListener does the same with 1. The dialog
 * is dismissed in both cases.
 */
public class ExportPdfClickListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment host;
    public final Dialog dialog;

    public ExportPdfClickListener(FinanceMultiCentreFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // chartTotal doubles as the format field, so it is set to 0 before the link is built; the
        // fragment keeps that 0 afterwards.
        host.chartTotal = 0;
        if (!AppUtils.isNetworkAvailable(host.getActivity())) {
            Toast.makeText(host.getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppUtils.financeReportPdfUrl + "?token=" + host.token
                    + "&fromDate=" + host.startDateUtc
                    + "&toDate=" + host.endDateUtc
                    + "&reportType=" + host.chartPosition
                    + "&reportFormat=" + host.chartTotal
                    + "&userTimeZone=" + host.timeZoneId));
            // startActivity is called on the fragment, so the fragment must still be attached to
            // its activity.
            host.startActivity(intent);
        }
        // The dismiss sits outside the branch, so the dialog closes whether or not the report
        // opened.
        dialog.dismiss();
    }
}
