/*
 * Three connection modes; ordinals follow declaration order, with ALL at 0.
 */
package app.ble.model;

public enum ConnectMode {
    ALL,
    NORMAL,
    PAIR;
}
