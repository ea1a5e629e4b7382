/*
 * Ties one scan run to the BleDeviceManager it reports to. The manager is fixed when the session
 * is built.
 */
package app.ble;

/** One run of the LE scan, for the manager that asked for it. */
public class ScanSession {
    public final BleDeviceManager manager;

    public ScanSession(BleDeviceManager manager) {
        this.manager = manager;
    }
}
