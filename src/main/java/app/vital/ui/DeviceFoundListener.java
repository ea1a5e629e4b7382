/*
 * Scan callback that hands each found device to the scan activity's DeviceAdapter by posting an
 * AddDeviceTask to the UI thread.
 */
package app.vital.ui;

import android.app.Activity;

import com.cyvitia.Vital.ScanVitalDeviceActivity;

import app.device.DeviceModel;
import app.device.sdk.DeviceScanCallback;

public class DeviceFoundListener implements DeviceScanCallback {
    public final ScanVitalDeviceActivity activity;

    public DeviceFoundListener(ScanVitalDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(DeviceModel deviceModel) {
        // The adapter is read anew on each callback, and its context must be an Activity for the
        // cast to succeed.
        DeviceAdapter adapter = this.activity.deviceAdapter;
        ((Activity) adapter.context).runOnUiThread(new AddDeviceTask(adapter, deviceModel));
    }
}
