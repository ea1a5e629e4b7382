/*
 * Runnable, posted to the UI thread by DeviceSaveListener, that rebuilds the paired device list
 * from pairedDevices with a new DeviceListAdapter and swaps the no-device layout for the
 * paired-list layout.
 */
package app.vital.ui;

import android.view.View;

import com.cyvitia.Vital.ScanVitalsDevices;

import app.adapters.DeviceListAdapter;

public class ShowDeviceListTask implements Runnable {

    public final ScanVitalsDevices devices;

    public ShowDeviceListTask(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void run() {
        // Any exception is printed and skips the remaining steps, so the layouts may stay as they
        // were.
        try {
            devices.searchProgress.setVisibility(View.GONE);
            this.devices.deviceStore = new DeviceListAdapter( this.devices.pairedDevices, this.devices.context);
            this.devices.pairedDeviceList.setAdapter( this.devices.deviceStore);
            this.devices.deviceStore.notifyDataSetChanged();
            this.devices.noDeviceLayout.setVisibility(View.GONE);
            this.devices.pairedDeviceLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
