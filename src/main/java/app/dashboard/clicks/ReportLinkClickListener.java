/*
 * Opens the report address from misReportXlsUrl in whatever app handles ACTION_VIEW. It appends
 * the fragment's token, the UTC date range, the chart position, the format and the time zone as
 * query parameters. When offline it shows a toast instead.
 */
package app.dashboard.clicks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

public class ReportLinkClickListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment host;
    public final Dialog dialog;

    public ReportLinkClickListener(FinanceMultiCentreFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // chartTotal is set before the network check, so reportFormat is always 1 and the field
        // stays 1 on the fragment even when offline.
        host.chartTotal = 1;
        if (!AppUtils.isNetworkAvailable(host.getActivity())) {
            Toast.makeText(host.getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppUtils.misReportXlsUrl + "?token=" + host.token
                    + "&fromDate=" + host.startDateUtc
                    + "&toDate=" + host.endDateUtc
                    + "&reportType=" + host.chartPosition
                    + "&reportFormat=" + host.chartTotal
                    + "&userTimeZone=" + host.timeZoneId));
            host.startActivity(intent);
        }
        // The dialog closes in both branches.
        dialog.dismiss();
    }
}
