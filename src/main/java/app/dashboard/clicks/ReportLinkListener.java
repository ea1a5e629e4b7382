/*
 * Click handler in the finance multicentre dialog that opens financeReportPdfUrl in a viewing app.
 * The query carries the fragment's token, UTC start and end, onlineMode as reportType, and its
 * time-zone ID. If no network is reported it shows a short toast instead, and the dialog is
 * dismissed either way.
 */
package app.dashboard.clicks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

public class ReportLinkListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment owner;
    public final Dialog dialog;

    public ReportLinkListener(FinanceMultiCentreFragment financeMultiCentreFragment, Dialog dialog) {
        this.owner = financeMultiCentreFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // reportFormat 0 goes with the PDF URL. ReportLinkAltListener pairs 1 with
        // misReportXlsUrl, and both write the value onto the same barcharVal field.
        owner.barcharVal = 0;

        if (AppUtils.isNetworkAvailable(owner.getActivity())) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppUtils.financeReportPdfUrl +
                    "?token=" +
                    owner.token +
                    "&fromDate=" +
                    owner.startDateUtc +
                    "&toDate=" +
                    owner.endDateUtc +
                    "&reportType=" +
                    owner.onlineMode +
                    "&reportFormat=" +
                    owner.barcharVal +
                    "&userTimeZone=" +
                    owner.timeZoneId));

            owner.startActivity(i);
        } else {
            Toast.makeText(owner.getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
        }
        // Dismissal follows both branches, so the dialog closes even when offline.
        dialog.dismiss();
    }
}
