/*
 * Helpers for the hex text of device commands: a run of zeros for fixed-width padding, and hex
 * text turned back into bytes.
 */
package app.ble.protocol.proto;

/**
 * Hex text of the BLE commands: zero padding for fixed-width fields, and a command's hex text back
 * to its bytes.
 */
public class HexUtil {

    /** count zeros, e.g. 3 gives "000". */
    public static String padding(int count) {
        // A count of 0 or less gives an empty string.
        StringBuilder zeros = new StringBuilder();
        for (int i = 0; i < count; i++) {
            zeros.append('0');
        }
        return zeros.toString();
    }

    /** Two hex digits a byte, either case: "fe01" gives {0xfe, 0x01}. */
    public static byte[] toBytes(char[] hex) {
        // With an odd number of digits, the last one is ignored.
        byte[] bytes = new byte[hex.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Example: "fe" gives (15 << 4) | 14 = 0xFE.
            bytes[i] = (byte) ((Character.digit(hex[2 * i], 16) << 4) | Character.digit(hex[2 * i + 1], 16));
        }
        return bytes;
    }
}
