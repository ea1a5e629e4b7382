/*
 * Stand-in for the vitals devices SDK (app.device.sdk): what a scan reports, one call for each
 * device found.
 */
package app.device.sdk;

import app.device.DeviceModel;

public interface DeviceScanCallback {
    void onDeviceFound(DeviceModel deviceModel);
}
