/*
 * Adds one scanned device to a DeviceAdapter's list and refreshes the view; DeviceFoundListener
 * posts it to the UI thread.
 */
package app.vital.ui;

import app.device.DeviceModel;

public class AddDeviceTask implements Runnable {
    public final DeviceAdapter adapter;
    public final DeviceModel device;

    public AddDeviceTask(DeviceAdapter adapter,DeviceModel device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void run() {
        // Names are compared ignoring case, as checkExists does, so a duplicate leaves both the
        // list and the view untouched.
        boolean exists = adapter.checkExists(device);
        if (!exists) {
                adapter.devices.add(device);
                adapter.notifyDataSetChanged();
        }
    }
}
