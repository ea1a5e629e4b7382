/*
 * On click, sets connectState to 1, shows a progress dialog asking for the glucometer, and starts
 * a measurement on the shared device manager with the screen's measurement callback.
 */
package app.vital.ui;

import android.view.View;

import com.cyvitia.Vital.ScanVitalsDevices;

import app.util.AppUtils;

public class InsertGlucometerListener implements View.OnClickListener {


    public final ScanVitalsDevices devices;

    public InsertGlucometerListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void onClick(View v) {
        this.devices.connectState = 1;
        this.devices.showProgressDialog("Please insert glucometer.");
        AppUtils.sharedDeviceManager.startMeasurement(devices.measurementCallback);
    }
}
