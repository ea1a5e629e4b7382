/*
 * Stand-in for the vitals devices SDK (app.device.sdk), which cannot be had here: the kinds of
 * Bluetooth vitals device a scan looks for, with the type code the SDK gives a found device
 * (DeviceModel.deviceType).
 */
package app.device.sdk;

public enum DeviceType {
    /** Weight and body-composition scale. */
    BODY_ANALYZER("02"),
    /** Blood-pressure monitor. */
    SPYHGOMANOMETER("08");

    public final String code;

    DeviceType(String code) {
        this.code = code;
    }
}
