/*
 * Click listener that starts a Bluetooth scan through ScanVitalDeviceActivity's static
 * startBluetoothScan, passing the activity it was built with.
 */
package app.vital.ui;

import android.view.View;

import com.cyvitia.Vital.ScanVitalDeviceActivity;

public class ScanButtonListener implements View.OnClickListener {

    public final ScanVitalDeviceActivity activity;

    public ScanButtonListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View self) {
        ScanVitalDeviceActivity.startBluetoothScan(this.activity);
    }
}
