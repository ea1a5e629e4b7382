/*
 * Stand-in for the vitals devices SDK (app.device.sdk), which cannot be had here: a reading from
 * the glucometer in the headset jack (see DeviceManager). With the meter in, a listener set on
 * the reader gets status 3 (insert a strip); once a test or run has put a blood sample on a strip
 * (setSample), it gets 4 strip in, 7 testing, the value with the time and the meter's serial
 * number, and 8 result, half a second apart. Each sample is read once. Calls reach the app on the
 * main thread.
 */
package app.device.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

public class GlucoseReader {
    private static Float sample;
    private static String serialNumber = "GM0001";
    private static GlucoseReader current;

    /** The meter the reader talks to. */
    public final Device device = new Device();
    private GlucoseCallback listener;

    public GlucoseReader(Context context) {
    }

    public void setListener(GlucoseCallback listener) {
        this.listener = listener;
        current = this;
        if (DeviceManager.plugged) {
            post(listener, 0, () -> listener.onStatusChanged(3, 100));
            read();
        }
    }

    /** Ends the reading in progress. */
    public void reset() {
        listener = null;
    }

    public class Device {
        public void disconnect() {
            listener = null;
        }
    }

    private void read() {
        GlucoseCallback to = listener;
        if (to == null || sample == null || !DeviceManager.plugged) return;
        float value = sample;
        sample = null;
        String serial = serialNumber;
        long step = DeviceManager.STEP;
        post(to, step, () -> to.onStatusChanged(4, 100));
        post(to, 2 * step, () -> to.onStatusChanged(7, 100));
        post(to, 3 * step, () -> {
            to.onGlucoseReceived(value, Calendar.getInstance(), serial);
            to.onStatusChanged(8, 100);
        });
    }

    private void post(GlucoseCallback to, long delay, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener == to) r.run();
        }, delay);
    }

    // ---- the meter itself: what a test or run does ----

    /** A blood sample on a fresh strip, in mmol/L, read by the meter with this serial number. */
    public static void setSample(float mmolPerLitre, String meterSerialNumber) {
        sample = mmolPerLitre;
        serialNumber = meterSerialNumber;
        if (current != null) current.read();
    }

    /** No meter in the jack and no sample (a new run). */
    public static void clear() {
        sample = null;
        current = null;
        DeviceManager.plugged = false;
    }
}
