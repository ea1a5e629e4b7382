package app.vital.ui;

import app.device.DeviceModel;

/**
 * The event object sent to EventHub.bus when a device row is clicked.
 */
public class DeviceRequest {


    public DeviceRequest(DeviceModel device) {
    }
}
