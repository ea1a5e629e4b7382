/*
 * Stand-in for the vitals devices SDK (app.device.sdk): what GlucoseReader reports, with the
 * status codes of MeasurementCallback.
 */
package app.device.sdk;

import java.util.Calendar;

public interface GlucoseCallback {
    void onGlucoseReceived(float glucoseValue, Calendar testTime, String serialNumber);

    void onStatusChanged(int status, int batteryLevel);
}
