/*
 * Event carrying the device picked by a row click, posted on EventHub.
 */
package app.vital.ui;

import app.device.DeviceModel;

public class DeviceRequest {
    public final DeviceModel device;


    public DeviceRequest(DeviceModel device) {
        this.device = device;
    }
}
