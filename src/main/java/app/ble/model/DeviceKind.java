/*
 * Seven device kinds, with UNKNOWN first at ordinal 0.
 */
package app.ble.model;

public enum DeviceKind {
    UNKNOWN,
    WEIGHT_SCALE,
    PEDOMETER,
    KITCHEN_SCALE,
    HEIGHT_RULER,
    SPHYGMOMANOMETER,
    FAT_SCALE;
}
