/*
 * Click handler that opens the finance report download dialog. It first updates the fragment's UTC
 * day bounds and the device time-zone id. It then sets up a dialog from the download layout. The
 * PDF and Excel rows get handlers that take both the fragment and this dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cyvitia.R;

import java.util.Calendar;

import app.support.RequestBuilder;

public class ReportDownloadClickListener implements View.OnClickListener{
    public final FinanceFragment reportFragment;

    public ReportDownloadClickListener(FinanceFragment ft) {
        this.reportFragment = ft;
    }

    @Override
    public void onClick(View view) {
        // The start and end labels are rebuilt from fromDate and toDate on every click, so the
        // dialog's handlers see the range picked most recently. They do not see one cached from an
        // earlier click.
        reportFragment.dateLabel = reportFragment.dateHelper.startOfDayUtc(reportFragment.fromDate);
        reportFragment.periodLabel = reportFragment.dateHelper.endOfDayUtc(reportFragment.toDate);

        Calendar calendar = Calendar.getInstance();
        // getID() gives the device's zone id, for example "Asia/Kolkata". It is kept on the
        // fragment for the handlers that build the report request.
        reportFragment.currentDate = calendar.getTimeZone().getID();

        final Dialog dialog = new Dialog(reportFragment.getActivity());

        WindowManager.LayoutParams params = RequestBuilder.setUpDialog(dialog, 1, R.layout.dialogdownloadfinancereport);

        RequestBuilder.copyWindowAttributes(dialog, params);
        // The width and height are set after copyWindowAttributes, so these values override the
        // copied ones. They take effect only when setAttributes is called on the next line.
        params.width = -2;
        params.height = -2;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(2);

        LinearLayout pdfLayout = (LinearLayout) dialog.findViewById(R.id.pdfLayout);
        LinearLayout excelLayout = (LinearLayout) dialog.findViewById(R.id.excelLayout);

        // Each row gets a handler that holds this dialog, so it can close the dialog when the user
        // picks a format.
        pdfLayout.setOnClickListener(new ReportViewClickListener(reportFragment, dialog));

        excelLayout.setOnClickListener(new OpenReportClickListener(reportFragment, dialog));

        dialog.show();
    }
}
