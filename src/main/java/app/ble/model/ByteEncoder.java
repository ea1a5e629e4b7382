/*
 * Turns numbers into the little-endian byte form that the devices expect.
 */
package app.ble.model;

/** Numbers as the devices read them: least significant byte first. */
public class ByteEncoder {

    /** The eight bytes of value, least significant first: 0x0102 gives {0x02, 0x01, 0, 0, 0, 0, 0, 0}. */
    public static byte[] encodeLong(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // The shift is arithmetic and the cast keeps the low 8 bits. So -1 gives eight 0xFF
            // bytes, and a value fits whole because all 64 bits are covered.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
