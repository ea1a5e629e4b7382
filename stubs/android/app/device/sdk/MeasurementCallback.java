/*
 * Stand-in for the vitals devices SDK (app.device.sdk): what the glucometer in the headset jack
 * reports to DeviceManager's caller. Status codes: 0 insert the meter, 1 communicating,
 * 2 recognizing, 3 ready (insert a strip), 4 strip in, 5 old strip, 6 strip out, 7 testing,
 * 8 result, 9 asleep, 10 low power, 11-16 errors, 17 disconnected.
 */
package app.device.sdk;

import java.util.Calendar;

public interface MeasurementCallback {
    void onStatusChanged(int status, int errorDisplay);

    void onMeasurementResult(float measurement, Calendar date, String serialNumber);
}
