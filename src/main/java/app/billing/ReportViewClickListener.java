/*
 * Handles a tap on the PDF row of the finance report dialog. It first checks the network, then
 * builds one report URL from the fragment's fields and hands it to an ACTION_VIEW intent. The
 * fragment's fields are read at tap time, so they must already hold the chosen dates and report
 * type.
 */
package app.billing;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

/**
 * The PDF row of the online payment report dialog: opens the report as PDF (reportFormat 0)
 * through an ACTION_VIEW intent, or shows an offline toast. The dialog closes either way.
 */
public class ReportViewClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final FinanceFragment reportFragment;

    public ReportViewClickListener(FinanceFragment fragment, Dialog dialog) {
        this.reportFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The same field carries the format as in OpenReportClickListener, which sets 1.
        reportFragment.sortOrder = 0;
        // getActivity() must be non-null, so the fragment has to be attached when the tap arrives.
        if (!AppUtils.isNetworkAvailable(reportFragment.getActivity().getApplicationContext())) {
            Toast.makeText(reportFragment.getActivity().getApplicationContext(),
                    "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The query is joined as plain text: fromDate from dateLabel, toDate from periodLabel,
            // reportType from revenueFlag, reportFormat from sortOrder (0 here), and userTimeZone
            // from currentDate.
            intent.setData(Uri.parse(
                    AppUtils.financeReportPdfUrl
                            + "?token=" + reportFragment.userSession.token
                            + "&fromDate=" + reportFragment.dateLabel
                            + "&toDate=" + reportFragment.periodLabel
                            + "&reportType=" + reportFragment.revenueFlag
                            + "&reportFormat=" + reportFragment.sortOrder
                            + "&userTimeZone=" + reportFragment.currentDate
            ));
            // The URL is opened by whichever app handles ACTION_VIEW for it, not inside this app.
            reportFragment.startActivity(intent);
        }
        // The dismiss sits outside both branches, so the dialog closes whether or not the report
        // opened.
        dialog.dismiss();
    }
}
