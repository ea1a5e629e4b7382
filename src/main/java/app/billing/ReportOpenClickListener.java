/*
 * Click handler that opens the finance report PDF link in a viewer. It updates the fragment's UTC
 * date bounds and time-zone id, and it resets totalRevenue to 0. When the device is online it
 * starts a VIEW intent for a URL that carries these values as query parameters. When it is offline
 * it shows only a toast.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import app.util.AppUtils;

public class ReportOpenClickListener implements View.OnClickListener{
    public final FinanceFragment reportFragment;

    public ReportOpenClickListener(FinanceFragment ft) {
        this.reportFragment = ft;
    }

    @Override
    public void onClick(View view) {
        // The bounds come from fromDate and toDate again on each click, so the URL always reflects
        // the current date pickers.
        reportFragment.dateLabel = reportFragment.dateHelper.startOfDayUtc(reportFragment.fromDate);
        reportFragment.periodLabel = reportFragment.dateHelper.endOfDayUtc(reportFragment.toDate);

        Calendar calendar = Calendar.getInstance();
        reportFragment.currentDate = calendar.getTimeZone().getID();

        // totalRevenue is reset to 0 before the URL is built. The link therefore always sends
        // reportFormat=0, whatever value an earlier action left.
        reportFragment.totalRevenue = 0;

        // The offline branch does nothing but show the toast. The labels and totalRevenue have
        // still been updated above.
        if (!AppUtils.isNetworkAvailable(reportFragment.getActivity().getApplicationContext())) Toast.makeText(reportFragment.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The token, the two date bounds, selectedPreference, totalRevenue and the zone id are
            // joined as they are, in that order. An example is
            // ...?token=T&fromDate=A&toDate=B&reportType=P&reportFormat=0&userTimeZone=Asia/Kolkata.
            intent.setData(Uri.parse(AppUtils.financeReportPdfUrl + "?token=" + reportFragment.userSession.token + "&fromDate=" + reportFragment.dateLabel + "&toDate=" + reportFragment.periodLabel + "&reportType=" + reportFragment.selectedPreference + "&reportFormat=" + reportFragment.totalRevenue + "&userTimeZone=" + reportFragment.currentDate));
            reportFragment.startActivity(intent);
        }
    }
}
