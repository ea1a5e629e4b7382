/*
 * Drives one device over GATT. Three threads share the volatile fields: the GATT callback thread
 * (onServicesDiscovered), the thread blocked in runWork(), and each step's Timer thread running
 * WriteCommandTask. runWork() waits for the previous step to clear done and ackPending, then
 * publishes the next step's directive, commands and index and starts a fresh timer.
 * handleDirective() ends a step, either by queueing one repeat C9 or by switching to waiting for
 * data. initialize() must finish before steps are run, because both it and sendBytes need gatt
 * set.
 */
package app.ble.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.ble.gatt.GattUuids;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One GATT connection to a vitals device; the connection is its BluetoothGatt's callback.
 * initialize() (InitTask) waits for the device's services and turns on its notices. runWork()
 * (DeviceWorkerTask) takes the steps queued in messages one after the other: a step's command
 * (ProtocolMessage.commandData) is written to the command characteristic by WriteCommandTask, one
 * command a timer tick. While a C7, CA or CE step is being written (ackPending) no other step
 * starts; a C9 goes once more while the device still needs it (needsC9) and it has not gone
 * twice (c9Sent).
 */
public class DeviceConnection extends BluetoothGattCallback {
    /** Milliseconds between two commands of a step. */
    public static final long WRITE_INTERVAL = 50;

    /**
     * Null until services are discovered successfully. Until then characteristic() returns null
     * and writes are dropped.
     */
    public BluetoothGatt gatt;
    /**
     * Released only once, by the first successful discovery.
     */
    public final CountDownLatch servicesReady = new CountDownLatch(1);
    /**
     * Unbounded. runWork() takes from it, and handleDirective() may put a repeat C9 back in.
     */
    public final BlockingQueue<ProtocolMessage> messages = new LinkedBlockingQueue<>();
    public volatile OperatingDirective directive = OperatingDirective.OPERATING_FREE;
    public volatile List<String> commands = new ArrayList<>();
    public volatile int commandIndex;
    /**
     * Starts true so that the first queued step does not wait.
     */
    public volatile boolean done = true;
    public volatile boolean ackPending, needsC9, c9Sent;
    public Timer timer;

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Only a successful discovery stores gatt and opens the latch. With any other status,
        // initialize() stays blocked.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.gatt = gatt;
            servicesReady.countDown();
        }
    }

    public void initialize() throws InterruptedException {
        servicesReady.await();
        BluetoothGattCharacteristic notice = characteristic(GattUuids.NOTICE_CHARACTERISTIC);
        // With no notice characteristic, no notices are turned on and the method just returns.
        if (notice == null) return;
        gatt.setCharacteristicNotification(notice, true);
        BluetoothGattDescriptor config = notice.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
        if (config != null) {
            // Notices need both the local flag set above and this descriptor write, which tells
            // the device itself to send them.
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
    }

    /**
     * Takes the queued steps for good. Each starts once the step before it is written (done, and
     * its last timer tick over): its command (or, without commandData, the step's commands again)
     * goes out through WriteCommandTask, one a tick.
     */
    public static void runWork(DeviceConnection connection) throws InterruptedException {
        while (true) {
            // Blocks until a step is queued. The loop never ends on its own; only an interrupt
            // stops it.
            ProtocolMessage message = connection.messages.take();
            // Polls every WRITE_INTERVAL until done is true and ackPending is false. This loop
            // clears neither, so other code must clear them.
            while (!connection.done || connection.ackPending) {
                Thread.sleep(WRITE_INTERVAL);
            }
            // One more interval, so at least 50 ms always separates the last tick of one step from
            // the first of the next.
            Thread.sleep(WRITE_INTERVAL);
            // A step with no commandData keeps the previous commands. That is how the repeat C9
            // queued by handleDirective resends the same text.
            if (message.commandData != null) {
                List<String> next = new ArrayList<>();
                next.add(hex(message.commandData));
                // A new list is assigned rather than the old one changed, so the timer thread sees
                // a whole list through the volatile field.
                connection.commands = next;
            }
            OperatingDirective step = message.operatingDirective;
            // The directive, index, done and ackPending are all set before the timer is scheduled,
            // so the first tick sees command 0 of this step.
            connection.directive = step;
            connection.commandIndex = 0;
            connection.done = false;
            connection.ackPending = step == OperatingDirective.OPERATING_WRITE_C7_COMMAND_TO_DEVICE
                    || step == OperatingDirective.OPERATING_WRITE_CA_COMMAND_TO_DEVICE
                    || step == OperatingDirective.OPERATING_WRITE_CE_COMMAND_TO_DEVICE;
            // A daemon timer, so it does not keep the process alive. Delay 0 sends the first
            // command at once, then one every 50 ms.
            connection.timer = new Timer(true);
            connection.timer.schedule(new WriteCommandTask(connection), 0, WRITE_INTERVAL);
        }
    }

    /**
     * A step's commands are all written: a C9 the device still needs goes once more; after any
     * other step the connection waits for the device's answer.
     */
    public void handleDirective(OperatingDirective step) {
        // A C9 goes again at most once: c9Sent blocks a third write, and needsC9 must be set
        // elsewhere for the repeat to happen at all.
        if (step == OperatingDirective.OPERATING_WRITE_C9_COMMAND_TO_DEVICE && needsC9 && !c9Sent) {
            c9Sent = true;
            messages.add(new ProtocolMessage(step, null));
        } else {
            directive = OperatingDirective.OPERATING_WAITING_TO_RECEIVE_DATA;
        }
    }

    /** Writes the bytes to the device's command characteristic. */
    public void sendBytes(byte[] value) {
        // Searches every service each time and takes the first one that has the UUID.
        BluetoothGattCharacteristic command = characteristic(GattUuids.COMMAND_CHARACTERISTIC);
        // With no gatt or no command characteristic, the bytes are dropped silently.
        if (command == null) return;
        command.setValue(value);
        gatt.writeCharacteristic(command);
    }

    private BluetoothGattCharacteristic characteristic(java.util.UUID uuid) {
        if (gatt == null) return null;
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic found = service.getCharacteristic(uuid);
            if (found != null) return found;
        }
        return null;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        // Two lowercase digits per byte: {0xFE, 0x01} gives "fe01", which is the form
        // HexUtil.toBytes reads back.
        for (byte b : bytes) text.append(String.format("%02x", b & 0xFF));
        return text.toString();
    }
}
