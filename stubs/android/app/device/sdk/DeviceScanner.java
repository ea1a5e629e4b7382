/*
 * Stand-in for the vitals devices SDK (app.device.sdk), which cannot be had here: its Bluetooth
 * side. A scan reports the devices that a test or run has put in range (inRange) and whose type
 * is one the scanner looks for. Paired devices registered for data (register(DeviceModel)) send
 * the readings a test or run makes (measureBloodPressure, measureWeight) to the registered
 * callbacks; a reading made while nothing receives it is held by the device and sent once a
 * callback is registered (a held weight as onWeightReceived). Calls reach the app on the main
 * thread, as posted messages.
 */
package app.device.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.device.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanner {
    private static final List<DeviceModel> inRange = new ArrayList<>();
    private static final List<DeviceScanner> scanning = new ArrayList<>();
    private static final List<String> paired = new ArrayList<>();
    private static final List<VitalsCallback> receivers = new ArrayList<>();
    private static final List<Reading> held = new ArrayList<>();

    private final List<DeviceType> types = new ArrayList<>();
    private DeviceScanCallback callback;

    public DeviceScanner(Context context, List<DeviceType> types) {
        if (types != null) this.types.addAll(types);
    }

    public void initialize(Context context) {
    }

    public void startScan(DeviceScanCallback callback) {
        this.callback = callback;
        synchronized (DeviceScanner.class) {
            if (!scanning.contains(this)) scanning.add(this);
            for (DeviceModel device : inRange) report(device);
        }
    }

    public void stopScan() {
        synchronized (DeviceScanner.class) {
            scanning.remove(this);
        }
        callback = null;
    }

    public void stopSearch() {
        stopScan();
    }

    /** Starts the data service of the SDK for this context. */
    public void register(Context context) {
        initialize(context);
    }

    /** Adds a paired device whose readings are to be received. */
    public void register(DeviceModel device) {
        synchronized (DeviceScanner.class) {
            if (device.broadcastId != null && !paired.contains(device.broadcastId)) paired.add(device.broadcastId);
            sendHeld();
        }
    }

    /** Adds a callback that receives the readings of the registered devices. */
    public void register(VitalsCallback receiver) {
        synchronized (DeviceScanner.class) {
            if (!receivers.contains(receiver)) receivers.add(receiver);
            sendHeld();
        }
    }

    /** Stops sending readings to a callback, or of a device, registered before. */
    public void unregister(Object subscriber) {
        synchronized (DeviceScanner.class) {
            if (subscriber instanceof DeviceModel) paired.remove(((DeviceModel) subscriber).broadcastId);
            else receivers.remove(subscriber);
        }
    }

    private void report(DeviceModel device) {
        boolean wanted = false;
        for (DeviceType type : types) wanted |= type.code.equals(device.deviceType);
        if (!wanted) return;
        post(() -> {
            DeviceScanCallback current = callback;
            if (current != null) current.onDeviceFound(device);
        });
    }

    // ---- the devices themselves: what a test or run sets ----

    /** A device comes in range (it is reported to the scans running now and to later ones). */
    public static synchronized void inRange(DeviceModel device) {
        inRange.add(device);
        for (DeviceScanner scanner : new ArrayList<>(scanning)) scanner.report(device);
    }

    /** The blood-pressure monitor with this broadcast id takes a reading. */
    public static synchronized void measureBloodPressure(String broadcastId, float systolic, float diastolic, float heartRate) {
        send(new Reading(broadcastId, false, 0, systolic, diastolic, heartRate, 0));
    }

    /** The scale with this broadcast id takes a reading. */
    public static synchronized void measureWeight(String broadcastId, double weight, float basalMetabolism, float bodyFatRatio,
                                                  float bodyWaterRatio, float visceralFatLevel, float muscleMassRatio, float boneDensity) {
        send(new Reading(broadcastId, true, weight, basalMetabolism, bodyFatRatio, bodyWaterRatio, visceralFatLevel,
                muscleMassRatio, boneDensity));
    }

    /** No device in range, paired, held or receiving (a new run). */
    public static synchronized void reset() {
        inRange.clear();
        scanning.clear();
        paired.clear();
        receivers.clear();
        held.clear();
    }

    private static void send(Reading reading) {
        if (!paired.contains(reading.broadcastId) || receivers.isEmpty()) {
            held.add(reading);
            return;
        }
        for (VitalsCallback receiver : new ArrayList<>(receivers)) post(() -> reading.deliver(receiver, false));
    }

    private static void sendHeld() {
        if (receivers.isEmpty()) return;
        for (Reading reading : new ArrayList<>(held)) {
            if (!paired.contains(reading.broadcastId)) continue;
            held.remove(reading);
            for (VitalsCallback receiver : new ArrayList<>(receivers)) post(() -> reading.deliver(receiver, true));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Reading {
        final String broadcastId;
        final boolean weight;
        final double kilograms;
        final float[] values;

        Reading(String broadcastId, boolean weight, double kilograms, float... values) {
            this.broadcastId = broadcastId;
            this.weight = weight;
            this.kilograms = kilograms;
            this.values = values;
        }

        void deliver(VitalsCallback receiver, boolean wasHeld) {
            float[] v = values;
            if (!weight) {
                receiver.onBloodPressureMeasured(v[0], v[1], v[2], v[3]);
            } else if (wasHeld) {
                receiver.onWeightReceived(kilograms, broadcastId, v[0], v[1], v[2], v[3], v[4], v[5]);
            } else {
                receiver.onWeightMeasured(kilograms, broadcastId, v[0], v[1], v[2], v[3], v[4], v[5]);
            }
        }
    }
}
