/*
 * Holds fixed UUID constants for GATT services, characteristics and descriptors, each built once
 * at class load by UUID.fromString. Every value is a 16-bit short ID placed into the Bluetooth
 * base UUID 0000xxxx-0000-1000-8000-00805f9b34fb, so only the four hex digits after the leading
 * 0000 differ between constants. Public constants can be compared against UUIDs reported by a
 * device, while private ones are reachable only inside this class.
 */
package app.ble.gatt;

import java.util.UUID;

public class GattUuids {

    /** device information service, Bluetooth SIG assigned */
    public static final UUID DEVICE_INFO_SERVICE =
            UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    /** vendor-specific service (not a Bluetooth SIG assigned service) */
    public static final UUID WEIGHT_SERVICE =
            UUID.fromString("00008a81-0000-1000-8000-00805f9b34fb");

    /**
     * Private, so outside code cannot match it; its short ID 0x8A82 directly follows
     * WEIGHT_SERVICE's 0x8A81.
     */
    private static final UUID VENDOR_CHAR_8A82 =
            UUID.fromString("00008a82-0000-1000-8000-00805f9b34fb");

    /** client characteristic configuration descriptor (notification bit, indication bit) */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID USER_CHARACTERISTIC =
            UUID.fromString("00007802-0000-1000-8000-00805f9b34fb");

    /**
     * COMMAND (0x8A21) and NOTICE (0x8A22) sit beside the private DISCONNECT_NOTICE (0x8A23) and
     * CONNECT_MODE_SERVICE (0x8A20); only these two of the four are public.
     */
    public static final UUID COMMAND_CHARACTERISTIC =
            UUID.fromString("00008a21-0000-1000-8000-00805f9b34fb");

    public static final UUID NOTICE_CHARACTERISTIC =
            UUID.fromString("00008a22-0000-1000-8000-00805f9b34fb");

    private static final UUID DISCONNECT_NOTICE_CHARACTERISTIC =
            UUID.fromString("00008a23-0000-1000-8000-00805f9b34fb");

    private static final UUID CONNECT_MODE_SERVICE =
            UUID.fromString("00008a20-0000-1000-8000-00805f9b34fb");

    /**
     * The SCAN, SN_COMM and MI_COMM groups each pair one public 0x78xx constant with private
     * 0x8Axx ones: SCAN uses 7801 with 8A90 to 8A92 and 8A10 to 8A11, SN_COMM uses 780A with 8AA0
     * to 8AA2, and MI_COMM uses 7803 with 8A30 to 8A32.
     */
    private static final UUID SCAN_8A91_CHARACTERISTIC =
            UUID.fromString("00008a91-0000-1000-8000-00805f9b34fb");

    private static final UUID SCAN_8A92_CHARACTERISTIC =
            UUID.fromString("00008a92-0000-1000-8000-00805f9b34fb");

    private static final UUID SCAN_8A90_CHARACTERISTIC =
            UUID.fromString("00008a90-0000-1000-8000-00805f9b34fb");

    public static final UUID SCAN_7801_CHARACTERISTIC =
            UUID.fromString("00007801-0000-1000-8000-00805f9b34fb");

    private static final UUID SCAN_8A11_CHARACTERISTIC =
            UUID.fromString("00008a11-0000-1000-8000-00805f9b34fb");

    private static final UUID SCAN_8A10_CHARACTERISTIC =
            UUID.fromString("00008a10-0000-1000-8000-00805f9b34fb");

    public static final UUID SN_COMM_780A_CHARACTERISTIC =
            UUID.fromString("0000780a-0000-1000-8000-00805f9b34fb");

    private static final UUID SN_COMM_8AA1_CHARACTERISTIC =
            UUID.fromString("00008aa1-0000-1000-8000-00805f9b34fb");

    private static final UUID SN_COMM_8AA2_CHARACTERISTIC =
            UUID.fromString("00008aa2-0000-1000-8000-00805f9b34fb");

    private static final UUID SN_COMM_8AA0_CHARACTERISTIC =
            UUID.fromString("00008aa0-0000-1000-8000-00805f9b34fb");

    public static final UUID MI_COMM_7803_CHARACTERISTIC =
            UUID.fromString("00007803-0000-1000-8000-00805f9b34fb");

    private static final UUID MI_COMM_8A31_CHARACTERISTIC =
            UUID.fromString("00008a31-0000-1000-8000-00805f9b34fb");

    private static final UUID MI_COMM_8A32_CHARACTERISTIC =
            UUID.fromString("00008a32-0000-1000-8000-00805f9b34fb");

    private static final UUID MI_COMM_8A30_CHARACTERISTIC =
            UUID.fromString("00008a30-0000-1000-8000-00805f9b34fb");

    /**
     * From here on the hex case varies between strings, but UUID.fromString parses either case, so
     * the same digits always produce equal UUIDs.
     */
    public static final UUID VENDOR_CHAR_7809 = UUID.fromString("00007809-0000-1000-8000-00805f9b34fb");

    public static final UUID VENDOR_CHAR_7892 = UUID.fromString("00007892-0000-1000-8000-00805f9b34fb");

    public static final UUID VENDOR_CHAR_7889 = UUID.fromString("00007889-0000-1000-8000-00805f9b34fb");

    public static final UUID VENDOR_CHAR_8A24 = UUID.fromString("00008A24-0000-1000-8000-00805f9b34fb");

    /**
     * Parses to the same UUID as NOTICE_CHARACTERISTIC, since hex case is ignored, so equals and
     * hashCode treat the two constants as one key.
     */
    public static final UUID VENDOR_CHAR_8A22_ALT = UUID.fromString("00008A22-0000-1000-8000-00805f9b34fb");

    /**
     * Device information characteristics
     * Bluetooth SIG assigned constants
     */
    public static final UUID MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");

    public static final UUID MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");

    public static final UUID SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");

    public static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /**
     * SYSTEM_ID and PNP_ID are private, so outside code can match only the six public Device
     * Information characteristics above.
     */
    private static final UUID SYSTEM_ID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");

    private static final UUID PNP_ID = UUID.fromString("00002a50-0000-1000-8000-00805f9b34fb");

    /**
     * Glucose service and characteristics
     * Bluetooth SIG assigned constants
     */
    public static final UUID GLUCOSE_SERVICE = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");

    /**
     * Only GLUCOSE_SERVICE is public in this group; the measurement, context and feature
     * characteristic IDs stay private to this class.
     */
    private static final UUID GLUCOSE_MEASUREMENT = UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb");

    private static final UUID GLUCOSE_MEASUREMENT_CONTEXT = UUID.fromString("00002a34-0000-1000-8000-00805f9b34fb");

    private static final UUID GLUCOSE_FEATURE = UUID.fromString("00002a51-0000-1000-8000-00805f9b34fb");

    /**
     * Declared as a service UUID; the three 0xA4xx characteristics after it appear out of numeric
     * order, A400, A402, then A401.
     */
    public static final UUID VENDOR_SERVICE_78A2 = UUID.fromString("000078a2-0000-1000-8000-00805f9b34fb");

    public static final UUID VENDOR_CHAR_A400 = UUID.fromString("0000A400-0000-1000-8000-00805f9b34fb");

    public static final UUID VENDOR_CHAR_A402 = UUID.fromString("0000A402-0000-1000-8000-00805f9b34fb");

    public static final UUID VENDOR_CHAR_A401 = UUID.fromString("0000A401-0000-1000-8000-00805f9b34fb");

    /**
     * UUID.toString yields lowercase hex for this and the other uppercase-declared constants, so
     * any string comparison must use the lowercase form.
     */
    public static final UUID VENDOR_SERVICE_FEE7 = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
}
