// Stand-in for the Bluetooth receipt-printer SDK (its service class; the first commit names it
// BluetoothPrinter in some files and by a shortened name in others). The printer is a device that
// can't be had here: this one uses the phone's Bluetooth adapter for availability, pairing and
// discovery, reports connection states to the caller's Handler as the SDK does, and records every
// byte sent to a connected printer so that a test or run can read what was printed.
package app.bluetooth.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Set;

/** A connection to one Bluetooth receipt printer. */
public class BluetoothPrinter {
    /** Guards what was printed. */
    public static final Object LOCK = new Object();

    /** Handler message codes: a state change (arg1 = state) and a failed connect. */
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_UNABLE_CONNECT = 6;

    private static final int STATE_NONE = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private final Handler handler;
    private final BluetoothAdapter adapter;
    private BluetoothDevice device;
    private int state = STATE_NONE;

    public BluetoothPrinter(Handler handler) {
        this.handler = handler;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Stand-in only: every byte sent to a connected printer so far. */
    public static byte[] printed() {
        synchronized (LOCK) {
            return printed.toByteArray();
        }
    }

    /** Stand-in only: forgets what was printed. */
    public static void clearPrinted() {
        synchronized (LOCK) {
            printed.reset();
        }
    }

    public boolean isAvailable() {
        return adapter != null;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevice(String address) {
        return adapter == null ? null : adapter.getRemoteDevice(address);
    }

    public Set<BluetoothDevice> getPairedDevices() {
        if (adapter == null) {
            return Collections.emptySet();
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        return devices == null ? Collections.<BluetoothDevice>emptySet() : devices;
    }

    public boolean startDiscovery() {
        return adapter != null && adapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        return adapter != null && adapter.cancelDiscovery();
    }

    public boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    /** Connects to the printer; with Bluetooth off or no device the connect fails. */
    public synchronized void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        if (device == null || !isEnabled()) {
            this.device = null;
            send(MESSAGE_UNABLE_CONNECT, 0);
            setState(STATE_LISTEN);
            return;
        }
        this.device = device;
        setState(STATE_CONNECTED);
    }

    /** Drops the connection. */
    public synchronized void stop() {
        device = null;
        setState(STATE_NONE);
    }

    /** Sends raw bytes (text or printer commands); nothing is sent unless connected. */
    public void write(byte[] out) {
        synchronized (this) {
            if (state != STATE_CONNECTED || out == null) {
                return;
            }
        }
        synchronized (LOCK) {
            printed.write(out, 0, out.length);
        }
    }

    /** Sends text in the given character set, ended with a line feed. */
    public void sendMessage(String message, String charset) {
        if (message == null) {
            return;
        }
        message = message + "\n";
        byte[] bytes;
        try {
            bytes = message.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = message.getBytes();
        }
        write(bytes);
    }

    private void setState(int newState) {
        state = newState;
        send(MESSAGE_STATE_CHANGE, newState);
    }

    private void send(int what, int arg1) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, -1).sendToTarget();
        }
    }
}
