/*
 * Stand-in for the vitals devices SDK (app.device.sdk), which cannot be had here: the glucometer
 * that plugs into the headset jack. A test or run plugs it in or out (plugIn, unplug: the jack
 * sends the system's headset broadcast, as a real plug does). A measurement started with the
 * meter out reports status 0 (insert the meter); with the meter in it reports 1 communicating,
 * 2 recognizing and 3 ready, half a second apart. Calls reach the app on the main thread, as
 * posted messages.
 */
package app.device.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class DeviceManager {
    /** Milliseconds between two steps of the meter. */
    static final long STEP = 500;
    static boolean plugged;

    /** The meter's link over the jack. */
    public final Connection connection = new Connection();
    private MeasurementCallback callback;

    public DeviceManager(Context context) {
    }

    public void startMeasurement(MeasurementCallback callback) {
        this.callback = callback;
        if (!plugged) {
            report(callback, 0);
            return;
        }
        for (int status = 1; status <= 3; status++) report(callback, status);
    }

    public void stopMeasurement() {
        callback = null;
    }

    /** Status n comes n half seconds after the start, as the meter's steps take time. */
    private void report(MeasurementCallback to, int status) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (callback == to) to.onStatusChanged(status, 0);
        }, STEP * status);
    }

    public class Connection {
        /** Drops the link; the next measurement starts over. */
        public void reset() {
            callback = null;
        }
    }

    // ---- the meter itself: what a test or run does ----

    public static void plugIn(Context context) {
        plugged = true;
        jack(context, 1);
    }

    public static void unplug(Context context) {
        plugged = false;
        jack(context, 0);
    }

    @SuppressWarnings("deprecation")
    private static void jack(Context context, int state) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
    }
}
