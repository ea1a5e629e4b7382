/*
 * Asks for confirmation in an AlertDialog, and only Yes acts. Yes first stops
 * BluetoothConnService, then hands the repository and the Activity to AppUtils.logOut. No only
 * closes the dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cyvitia.R;
import com.cyvitia.Services.BluetoothConnService;

/**
 * Drawer entry "Logout": after a confirmation, ends the session and returns to login, and stops
 * the printer connection service.
 */
public class LogoutClickListener implements View.OnClickListener {
    public final DashboardNavigation activity;

    public LogoutClickListener(DashboardNavigation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built on the Activity, not the application context, because a dialog needs
        // an Activity window.
        new AlertDialog.Builder(activity.activity)
                .setTitle("Log Out")
                .setMessage("Do you really want to Log Out?")
                .setIcon(R.drawable.ic_warning_amber_18dp)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The service is stopped before logOut runs, so the printer connection is
                        // ended as part of the same confirmation.
                        activity.activity.stopService(new Intent(activity.activity, BluetoothConnService.class));
                        AppUtils.logOut(activity.repository, activity.activity);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }
}
