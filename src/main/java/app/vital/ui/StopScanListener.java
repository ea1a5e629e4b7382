/*
 * Click listener that hides the scan activity's progress bar and then stops its device scanner; it
 * changes no other state.
 */
package app.vital.ui;

import android.view.View;

import com.cyvitia.Vital.ScanVitalDeviceActivity;

public class StopScanListener implements View.OnClickListener {

    public final ScanVitalDeviceActivity activity;


    public StopScanListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressBar.setVisibility(View.GONE);
        activity.deviceScanner.stopSearch();
    }
}
