/*
 * BleDeviceManager keeps one of these values in its state field, starting at FREE.
 */
package app.ble;

/** What the Bluetooth manager is doing: nothing, searching for devices, or receiving their data. */
public enum WorkState {
    FREE,
    DEVICE_SEARCH,
    DATA_RECEIVE
}
