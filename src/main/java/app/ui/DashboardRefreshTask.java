/*
 * Runs on a timer and moves its work onto the UI thread. While reports have not yet been fetched,
 * it loads them if the device is online and the user is a lab or has a collection centre.
 * Otherwise, it shows noAccessLayout or an offline toast.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.cyvitia.dashboard;

import app.util.AppUtils;

import java.util.TimerTask;

public class DashboardRefreshTask extends TimerTask {
    public final dashboard dashboard;

    public DashboardRefreshTask(dashboard dashboard) {
        this.dashboard = dashboard;
    }
    @Override
    public void run() {

        // TimerTask runs on the timer's own thread, and views and toasts may only be touched on
        // the UI thread.
        dashboard.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once reportsFetched is non-zero, each later tick does nothing.
                    if(dashboard.reportsFetched == 0) {
                        boolean isLab = true;
                        if (!AppUtils.isOnline(dashboard.getApplicationContext())) {
                            Toast.makeText(dashboard.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                        } else {

                            // isLab falls back to 1 when the key is absent, so such users are
                            // treated as labs.
                            isLab = dashboard.userDetails.optInt("isLab", 1) == 1;
                            
                            if (isLab || dashboard.collectionCenterFlag > 0) {
                                dashboard.new LoadReportsTask().execute();
                            } else {
                                dashboard.noAccessLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions are only printed, so a failing tick does not crash the dashboard.
                    ex.printStackTrace();
                }
            }});

    }
}
