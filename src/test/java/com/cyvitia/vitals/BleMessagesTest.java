/*
 * Checks the app's Bluetooth code without a device. PacketBuilder's commands are parsed back with
 * a small protocol-buffer reader, and hand-made advertisement records are fed to a scan callback.
 * A shadowed GATT connection records what its worker writes. The framing tests turn the hex
 * command string into bytes, skip an 8-byte header and read the message fields. The scan test sets
 * BleDeviceManager's state and model table by hand before each scan. The connection test runs
 * InitTask to its end before it starts the worker thread, which takes ProtocolMessages from the
 * connection's queue.
 */
package com.cyvitia.vitals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.cyvitia.AppTestBase;
import com.google.protobuf.CodedInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.ble.BleDeviceManager;
import app.ble.ScanSession;
import app.ble.WorkState;
import app.ble.gatt.GattUuids;
import app.ble.gatt.ScanResult;
import app.ble.model.ConnectMode;
import app.ble.protocol.BleScanner;
import app.ble.protocol.DeviceConnection;
import app.ble.protocol.DeviceScanCallback;
import app.ble.protocol.DeviceWorkerTask;
import app.ble.protocol.InitTask;
import app.ble.protocol.OperatingDirective;
import app.ble.protocol.PacketBuilder;
import app.ble.protocol.ProtocolMessage;
import app.ble.protocol.proto.HexUtil;

/** The app's own Bluetooth message code: the commands it builds, the advertisements it reads, its writes. */
@RunWith(RobolectricTestRunner.class)
public class BleMessagesTest extends AppTestBase {

    /** The fields of a protocol-buffer message: number to value (a Long or the bytes). */
    private static Map<Integer, Object> fields(byte[] message) throws Exception {
        // Each tag holds the field number above its low three bits and the wire type in them. Wire
        // type 2 (length-delimited) is read as bytes and every other type as a varint, so this
        // reader suits only messages made of those two. A repeated field number keeps its last
        // value, and readTag returns 0 at the end of the input.
        Map<Integer, Object> fields = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(message);
        for (int tag; (tag = in.readTag()) != 0; ) {
            fields.put(tag >>> 3, (tag & 7) == 2 ? in.readByteArray() : (Object) in.readInt64());
        }
        return fields;
    }

    @Test
    public void aC7CommandIsFramedAroundItsEncodedMessage() throws Exception {
        String command = PacketBuilder.buildC7Command("0002", 12.34f, 220.5f, 60, 1500, true);
        // The command is a hex string in which two characters make one byte, so frame is half the
        // string's length.
        byte[] frame = HexUtil.toBytes(command.toCharArray());
        assertEquals("fe01", command.substring(0, 4));
        // the length counts 8 and the message's bytes; then the message type and the device id
        assertEquals(frame.length, Integer.parseInt(command.substring(4, 8), 16));
        assertEquals("4e220002", command.substring(8, 16));

        // The message follows the 8-byte header and runs to the end of the frame.
        byte[] message = new byte[frame.length - 8];
        System.arraycopy(frame, 8, message, 0, message.length);
        Map<Integer, Object> fields = fields(message);
        // Field 1 is itself a message, whose field 1 is 1.
        assertEquals(1L, fields(((byte[]) fields.get(1))).get(1));
        // Field 2 is the command text, written as ASCII.
        String body = new String((byte[]) fields.get(2), StandardCharsets.UTF_8);
        assertTrue(body, body.startsWith("C7"));
        // Between C7 and the fixed 34-character tail is the current time in seconds, in hex of
        // whatever length it needs.
        long seconds = Long.parseLong(body.substring(2, body.length() - 34), 16);
        // The check allows 5 s between building the command and checking it.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 5);
        // power 12.34 and 220.5 V (in whole volts), then the detect time and energy padded, auto sync
        assertEquals("fe0004d2fe0000dc01" + "0000003c" + "0005dc" + "01", body.substring(body.length() - 34));
    }

    @Test
    public void theDeviceInfoAndTimeStampCarryThePhonesClock() throws Exception {
        String command = PacketBuilder.buildDeviceInfo();
        assertEquals("4e230002", command.substring(8, 16));
        // The same 8-byte header comes before this message, so its fields start at hex character
        // 16.
        Map<Integer, Object> fields = fields(HexUtil.toBytes(command.substring(16).toCharArray()));
        assertEquals(1L, fields.get(2));
        assertEquals(2L, fields.get(3));
        // Field 5 is the phone's current time in epoch seconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - (Long) fields.get(5)) < 5);

        TimeZone zone = TimeZone.getDefault();
        // The stamp depends on the default time zone, so the zone is fixed here and restored in
        // finally so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            byte[] stamp = PacketBuilder.buildTimeStamp();
            assertEquals(5, stamp.length);
            assertEquals(2, stamp[0]);
            // seconds since 2010-01-01 00:00 Shanghai time, least significant byte first
            long seconds = (stamp[1] & 0xFFL) | (stamp[2] & 0xFFL) << 8 | (stamp[3] & 0xFFL) << 16 | (stamp[4] & 0xFFL) << 24;
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - 1262275200L - seconds) < 5);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Builds a 31-byte advertisement from three length-type-data entries, where each length byte
     * counts the type byte and its data. The 16-bit service number is written low byte first, the
     * name's UTF-8 bytes follow, and the rest of the array stays zero. A name longer than 22 bytes
     * does not fit, and arraycopy would throw.
     */
    private static byte[] advertisement(String name, int service16) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[31];
        int i = 0;
        record[i++] = 2; record[i++] = 0x01; record[i++] = 0x06;
        record[i++] = 3; record[i++] = 0x03; record[i++] = (byte) service16; record[i++] = (byte) (service16 >> 8);
        record[i++] = (byte) (text.length + 1); record[i++] = 0x09;
        System.arraycopy(text, 0, record, i, text.length);
        return record;
    }

    @Test
    public void aSearchReadsTheAdvertisementsOfTheDevicesItAccepts() throws Exception {
        BleDeviceManager manager = new BleDeviceManager();
        // The manager's state, mode and model table decide what a scan accepts, so they are set
        // before any scan arrives.
        manager.state = WorkState.DEVICE_SEARCH;
        manager.connectMode = ConnectMode.NORMAL;
        manager.modelTable.models.put("ABCDE", "Scale A2");
        BleScanner scanner = new BleScanner();
        scanner.session = new ScanSession(manager);
        DeviceScanCallback callback = new DeviceScanCallback(scanner);
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

        // From "0ABCDE123456", the asserts below expect device name ABCDE123456, broadcast id
        // 123456 and the model listed under ABCDE.
        callback.onLeScan(scale, -50, advertisement("0ABCDE123456", 0x8a81));
        // a device in pairing mode is not one a normal search takes; an unknown service is no device
        callback.onLeScan(scale, -50, advertisement("1ABCDE654321", 0x8a81));
        callback.onLeScan(scale, -50, advertisement("0ZZZZZ999999", 0x1234));
        // idle runs any work the callback posted to the main looper before the results are read.
        idle();

        assertTrue(scanner.receivedScan);
        // Only the first advertisement gives a result, though all three came from the same device
        // address.
        assertEquals(1, manager.found.size());
        ScanResult found = manager.found.get(0);
        assertEquals("ABCDE123456", found.deviceName);
        assertEquals("123456", found.broadcastId);
        assertEquals("Scale A2", found.model);
        assertEquals("A2", found.protocolName);
        assertEquals(0, found.type);
        assertArrayEquals(new String[]{GattUuids.WEIGHT_SERVICE.toString()}, found.serviceUuids);
        // deviceMap ties the broadcast id to the device's Bluetooth address.
        assertEquals("00:11:22:33:44:55", manager.deviceMap.get("123456"));

        // receiving data: a paired device that advertises is queued for connecting
        manager.state = WorkState.DATA_RECEIVE;
        manager.pairedIds.add("123456");
        callback.onLeScan(scale, -50, advertisement("0ABCDE123456", 0x8a81));
        // In DATA_RECEIVE, the same advertisement queues the address for connecting instead of
        // adding a search result.
        assertEquals(Collections.singletonList("00:11:22:33:44:55"), manager.connectQueue);
    }

    @Test
    public void aConnectionWritesEachStepAndRepeatsAC9TheDeviceStillNeeds() throws Exception {
        // Synchronized because writes are recorded on the worker thread while the test thread
        // reads the list.
        List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
        DeviceConnection connection = new DeviceConnection() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                // Cloned so each entry keeps the bytes of that one write, whatever the
                // characteristic holds later.
                written.add(c.getValue().clone());
            }
        };
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00008a20-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The service carries only the writable command characteristic, which is where the
        // connection sends its commands.
        service.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.COMMAND_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).setGattCallback(connection);
        gatt.discoverServices();
        // onServicesDiscovered is called directly with success, so the connection sees the service
        // without waiting for a callback.
        connection.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        Thread init = new Thread(new InitTask(connection));
        init.start();
        // The worker starts only after InitTask has ended, or after 5 s at most.
        init.join(5000);

        Thread worker = new Thread(new DeviceWorkerTask(connection));
        worker.start();
        try {
            byte[] c7 = HexUtil.toBytes(PacketBuilder.buildC7Command("0002", 1f, 230f, 5, 10, false).toCharArray());
            connection.messages.add(new ProtocolMessage(OperatingDirective.OPERATING_WRITE_C7_COMMAND_TO_DEVICE, c7));
            // After writing the C7, the worker moves the directive to waiting for data, with
            // exactly one write made.
            waitUntil(() -> connection.directive == OperatingDirective.OPERATING_WAITING_TO_RECEIVE_DATA);
            assertEquals(1, written.size());
            assertArrayEquals(c7, written.get(0));

            // With needsC9 set, the C9 step ends with three writes in all, the last being the C9,
            // and done set.
            connection.needsC9 = true;
            byte[] c9 = PacketBuilder.buildAckCommand();
            connection.messages.add(new ProtocolMessage(OperatingDirective.OPERATING_WRITE_C9_COMMAND_TO_DEVICE, c9));
            waitUntil(() -> written.size() == 3 && connection.done);
            // The pause and the second count show that no fourth write follows.
            Thread.sleep(300);
            assertEquals(3, written.size());
            assertArrayEquals(c9, written.get(2));
        } finally {
            // Interrupted even when an assert fails, so the worker thread does not outlive the
            // test.
            worker.interrupt();
        }
    }
}
