/*
 * Four GATT levels, declared from DEVICE down to DESCRIPTOR.
 */
package app.ble.gatt;

public enum GattLevel {

    DEVICE,
    SERVICE,
    CHARACTER,
    DESCRIPTOR;
}
