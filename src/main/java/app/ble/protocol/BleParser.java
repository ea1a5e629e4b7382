/*
 * Pulls service UUIDs and the device name out of a raw advertisement by walking its
 * length-type-data structures. Short UUIDs are widened onto the Bluetooth base UUID, so every
 * result is a full 128-bit UUID. convertServiceUuids gives them the same lowercase text that
 * BleDeviceManager.accept compares against. UuidTable maps each ProtocolType to the service texts
 * that identify it.
 */
package app.ble.protocol;

import app.ble.gatt.GattUuids;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Reads an LE advertisement (scan record): a run of structures of one length byte (type and data),
 * one type byte and the data. Service UUIDs come in types 0x02-0x07 (16, 32 or 128 bits, least
 * significant byte first), the name in 0x08 (shortened) or 0x09 (complete).
 */
public class BleParser {

    /** The advertised services that tell each protocol. */
    public static final UuidTable uuidTable = new UuidTable();

    public static List<UUID> parseServiceUuids(byte[] scanRecord) {
        List<UUID> uuids = new ArrayList<>();
        // Each step jumps over one structure (its length byte plus that many bytes). The walk
        // stops at a zero length byte, which marks padding, or when no type byte is left.
        for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
            // The length byte counts the type byte too, so the data is one byte shorter.
            int length = (scanRecord[i] & 0xFF) - 1;
            int type = scanRecord[i + 1] & 0xFF;
            int start = i + 2;
            // 0x02/0x03 hold 16-bit UUIDs, 0x04/0x05 hold 32-bit and 0x06/0x07 hold 128-bit. Any
            // other type gets size 0 and is skipped.
            int size = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4 : type == 0x06 || type == 0x07 ? 16 : 0;
            // The loop stops at the end of both the structure and the record. A truncated
            // structure yields only whole UUIDs and never reads past the array.
            for (int at = start; size > 0 && at + size <= start + length && at + size <= scanRecord.length; at += size) {
                if (size == 16) {
                    long low = 0, high = 0;
                    // The 16 bytes are least significant first, so bytes 0-7 form the low half and
                    // bytes 8-15 the high half. Each half is built from its top byte down.
                    for (int b = 7; b >= 0; b--) low = (low << 8) | (scanRecord[at + b] & 0xFF);
                    for (int b = 15; b >= 8; b--) high = (high << 8) | (scanRecord[at + b] & 0xFF);
                    uuids.add(new UUID(high, low));
                } else {
                    long value = 0;
                    for (int b = size - 1; b >= 0; b--) value = (value << 8) | (scanRecord[at + b] & 0xFF);
                    // Example: the bytes {0x0D, 0x18} give value 0x180D, which becomes
                    // "0000180d-0000-1000-8000-00805f9b34fb".
                    uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value)));
                }
            }
        }
        return uuids;
    }

    /** The advertised name (the complete one before a shortened one), or null. */
    public static String parseBroadcastName(byte[] scanRecord) {
        String shortened = null;
        for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
            // The length is clipped to what remains in the array, so an oversized length byte
            // cannot overrun. A length byte of 1 gives an empty name.
            int length = Math.min((scanRecord[i] & 0xFF) - 1, scanRecord.length - i - 2);
            int type = scanRecord[i + 1] & 0xFF;
            // A complete name returns at once. A shortened one is only kept while the walk goes
            // on, and the last one seen wins.
            if (type == 0x09) return new String(scanRecord, i + 2, length, StandardCharsets.UTF_8);
            if (type == 0x08) shortened = new String(scanRecord, i + 2, length, StandardCharsets.UTF_8);
        }
        return shortened;
    }

    public static String[] convertServiceUuids(List<UUID> uuids) {
        // Keeps the list's order. An empty list gives an empty array.
        String[] texts = new String[uuids.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = uuids.get(i).toString();
        }
        return texts;
    }

    /** The service UUIDs (text) of each protocol. */
    public static class UuidTable {
        /**
         * Keys are ProtocolType constants. Each value is a set of lowercase UUID texts.
         */
        private final Map<ProtocolType, Set<String>> uuids = new EnumMap<>(ProtocolType.class);

        /**
         * Package-private, so the table is filled once for the static uuidTable and cannot be
         * changed afterwards through its methods.
         */
        UuidTable() {
            put(ProtocolType.A2, GattUuids.WEIGHT_SERVICE);
            put(ProtocolType.A3, GattUuids.SCAN_7801_CHARACTERISTIC, GattUuids.USER_CHARACTERISTIC,
                    GattUuids.MI_COMM_7803_CHARACTERISTIC, GattUuids.SN_COMM_780A_CHARACTERISTIC);
            put(ProtocolType.GENERIC_FAT, GattUuids.VENDOR_SERVICE_78A2);
            put(ProtocolType.GLUCOSE_METER_PROTOCOL, GattUuids.GLUCOSE_SERVICE);
            put(ProtocolType.A4, GattUuids.VENDOR_SERVICE_FEE7);
        }

        /**
         * A second put for the same type replaces the earlier set rather than adding to it.
         */
        private void put(ProtocolType type, UUID... services) {
            Set<String> set = new HashSet<>();
            for (UUID service : services) set.add(service.toString());
            uuids.put(type, set);
        }

        public Set<String> getUuids(ProtocolType type) {
            Set<String> set = uuids.get(type);
            // A type with no entry gets an empty set, never null, so callers can iterate without
            // checking.
            return set != null ? set : Collections.<String>emptySet();
        }
    }
}
