/*
 * Click handler that asks for confirmation before submitting all reports from the dashboard tab.
 * When online it shows a yes/no alert, and only yes starts a new SubmitReportsTask; no just closes
 * the alert. When offline it shows a long toast and hides the tab's progress bar.
 */
package app.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.R;

import app.support.RequestBuilder;
import app.util.AppUtils;

public class SubmitAllReportsListener implements View.OnClickListener {
    public final New_Dashboard_Tab tab;

    public SubmitAllReportsListener(New_Dashboard_Tab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isOnline(tab.context)) {

            // RequestBuilder fills in the title, message and warning icon, and returns the builder
            // so the buttons can be chained.
            AlertDialog.Builder builder = RequestBuilder.setTitleMessageIcon(new AlertDialog.Builder(tab), "Submit All Reports", "Do you really want to submit all reports?", R.drawable.ic_warning_amber_18dp);

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // SubmitReportsTask is an inner class of the tab, hence the tab.new form. A
                    // fresh instance is created for each confirmation and run with no arguments.
                    tab.new SubmitReportsTask().execute(new Void[0]);
                }
            })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            Toast.makeText(tab.context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
            tab.progressBar.setVisibility(View.GONE);
        }
    }
}
