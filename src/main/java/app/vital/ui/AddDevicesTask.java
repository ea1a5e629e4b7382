/*
 * Appends every element of a raw list to a DeviceAdapter's devices, then refreshes the view once.
 */
package app.vital.ui;

import java.util.List;

import app.device.DeviceModel;

public class AddDevicesTask implements Runnable {
    public final DeviceAdapter adapter;
    public final List devices;

    public AddDevicesTask(DeviceAdapter adapter,List devices) {
        this.adapter = adapter;
        this.devices = devices;
    }

    @Override
    public void run() {
        for (Object device : this.devices) {
            // Each element is cast to DeviceModel, so any other type throws partway through and
            // leaves the earlier elements added.
            adapter.devices.add((DeviceModel) device);
        }
        this.adapter.notifyDataSetChanged();
    }
}
