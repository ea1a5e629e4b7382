/*
 * Closes the report dialog, stores a pdfPref value chosen from the checkbox and the owner's
 * rowCount, and copies that value into attemptLimit. It then opens the report PDF URL through an
 * ACTION_VIEW intent.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import app.support.RequestBuilder;
import app.util.AppUtils;

public class PdfPreferenceClickListener implements View.OnClickListener {

    public final ReportFragment owner;
    public final Dialog dialog;
    public final CheckBox pdfCheckBox;

    public PdfPreferenceClickListener(ReportFragment owner, Dialog dialog, CheckBox pdfCheckBox) {
        this.owner = owner;
        this.dialog = dialog;
        this.pdfCheckBox = pdfCheckBox;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Checked with rowCount 1 stores 1, and checked with rowCount 0 stores 0. An unchecked
        // box, or any other rowCount, stores 2.
        if(pdfCheckBox.isChecked() && owner.rowCount == 1){
            RequestBuilder.putInt(owner.prefs, "pdfPref", 1);
            owner.attemptLimit = 1;
        }else if(pdfCheckBox.isChecked() && owner.rowCount == 0){
            SharedPreferences.Editor editor = owner.prefs.edit();
            editor.putInt("pdfPref", 0);
            // commit writes the preference synchronously, before the viewer is launched.
            editor.commit();
            owner.attemptLimit = 0;
        }else{
            SharedPreferences.Editor editor = owner.prefs.edit();
            editor.putInt("pdfPref", 2);
            editor.commit();
            owner.attemptLimit = 2;
        }

        // The URL carries the auth token, the Report_ID argument and rowCount as headerFlag. For
        // example, token abc, report 7 and rowCount 1 give ?token=abc&labReportId=7&headerFlag=1.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppUtils.doctorReportPdfUrl + "?token=" + owner.authToken + "&labReportId=" + owner.arguments.getInt("Report_ID") + "&headerFlag=" + owner.rowCount));
        owner.startActivity(intent);
    }
}
