/*
 * Guards submitting all of the dashboard's reports. When offline, it shows a toast and hides the
 * progress bar so no loading state is left on screen. When online, it asks for confirmation, and
 * only a "yes" starts the dashboard's SubmitReportsTask. "No" closes the dialog and sends nothing.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.R;
import com.cyvitia.dashboard;

import app.support.RequestBuilder;
import app.util.AppUtils;

public class DashboardSubmitReportsClickListener implements View.OnClickListener {
    public final dashboard dashboard;

    public DashboardSubmitReportsClickListener(dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isOnline(dashboard.context)) {
            Toast.makeText(dashboard.context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
            dashboard.progressBar.setVisibility(View.GONE);
        } else {

            // SubmitReportsTask is an inner class of the dashboard, so it is created through the
            // dashboard instance.
            RequestBuilder.setTitleMessageIcon(new AlertDialog.Builder(dashboard), "Submit All Reports",
                    "Do you really want to submit all reports?", R.drawable.ic_warning_amber_18dp)
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dashboard.new SubmitReportsTask().execute();
                                }
                            })
                    .setNegativeButton(android.R.string.no, null).show();

        }
    }
}
