/*
 * Opens an Excel-format finance report in an external viewer, or shows a "You are offline" toast
 * when AppUtils reports no connection; the dialog closes either way. The report is requested as an
 * ACTION_VIEW intent whose URL query carries the session token, date range, report type and time
 * zone from the activity.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class ExcelReportClickListener implements View.OnClickListener {
    public final Finance_new_activity activity;
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        // Set first because the URL reads it back as reportFormat: 1 here, 0 in
        // PdfReportClickListener.
        activity.unusedValue = 1;

        if(!AppUtils.isOnline(activity.getApplicationContext())){
            Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppUtils.misReportXlsUrl + "?token="
                    + activity.session.token + "&fromDate="
                    + activity.formattedFromDate + "&toDate="
                    + activity.formattedToDate + "&reportType="
                    + activity.defaultFlag + "&reportFormat="
                    + activity.unusedValue + "&userTimeZone="
                    + activity.timeZoneId));
            activity.startActivity(intent);

        }
        dialog.dismiss();
    }

    public ExcelReportClickListener(Finance_new_activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
