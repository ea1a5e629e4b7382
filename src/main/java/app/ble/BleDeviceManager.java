/*
 * Holds the shared state of device scanning and connecting. accept() tests a device's services
 * against acceptedServices, where an empty set means every device passes. Accepted devices arrive
 * as ScanResults through handler and pile up in found. During data receive, handleBroadcast()
 * turns an advertising paired device into an address on connectQueue, using deviceMap and
 * pairedIds. Every field is public and mutable, so callers fill the sets and maps and read the
 * lists directly.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ble.gatt.ScanResult;
import app.ble.model.ConnectMode;
import app.ble.protocol.ProtocolType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth side of the vitals devices: what a scan looks for and what it found. While
 * searching (DEVICE_SEARCH) the scan callback hands each accepted device to handler as a
 * ScanResult (arg1 1), which adds it to found. While receiving data (DATA_RECEIVE) a paired device
 * that advertises is queued for connecting (handleBroadcast).
 */
public class BleDeviceManager {
    /** The protocol of the advertisement read last (a ProtocolType name), or null. */
    public String protocolName;
    /** The address of each device seen, by its id. */
    public final Map<String, String> deviceMap = new HashMap<>();
    /**
     * The default is ALL until a caller changes it.
     */
    public ConnectMode connectMode = ConnectMode.ALL;
    /** True when a pairing search leaves devices in pairing mode out. */
    public boolean filterEnabled;
    /**
     * Looked up by model id through getModelName(). The table starts empty, so a lookup gives null
     * until callers fill models.
     */
    public final ModelTable modelTable = new ModelTable();
    /** Services a search accepts (UUID text); none accepts every device. */
    public final Set<String> acceptedServices = new HashSet<>();
    /** Broadcast ids of the paired devices whose data is received. */
    public final Set<String> pairedIds = new HashSet<>();
    /**
     * Only handler appends here, and it runs on the main thread. Nothing in this class clears the
     * list.
     */
    public final List<ScanResult> found = new ArrayList<>();
    /** Addresses of paired devices to connect, in the order they advertised. */
    public final List<String> connectQueue = new ArrayList<>();
    /**
     * Starts at FREE; getState() reports it.
     */
    public WorkState state = WorkState.FREE;

    /**
     * Tied to the main looper, so found is changed only on the main thread, whatever thread sends
     * the message. Messages whose arg1 is not 1 are ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.arg1 == 1) {
                found.add((ScanResult) message.obj);
            }
        }
    };

    public WorkState getState() {
        return state;
    }

    /** Whether a device advertising these services is one the search looks for. */
    public boolean accept(List<UUID> uuids) {
        if (acceptedServices.isEmpty()) return true;
        // uuid.toString() gives lowercase text, so acceptedServices must hold the same lowercase
        // form (as BleParser.convertServiceUuids produces) for a match.
        for (UUID uuid : uuids) {
            if (acceptedServices.contains(uuid.toString())) return true;
        }
        return false;
    }

    /**
     * A device advertised while data is received. An A4 device's broadcast name is its id; the
     * others carry it after the type digit and the model (from index 6).
     */
    public static void handleBroadcast(BleDeviceManager manager, String broadcastName, String protocolName) {
        // Example: for a non-A4 name "0ABCDE7F3012", the id is "7F3012", the part after the six
        // leading characters. A name of six characters or fewer gives null, and the method returns
        // at once.
        String id = ProtocolType.A4.toString().equals(protocolName) ? broadcastName
                : broadcastName.length() > 6 ? broadcastName.substring(6) : null;
        if (id == null || !manager.pairedIds.contains(id)) return;
        String address = manager.deviceMap.get(id);
        // An id missing from deviceMap adds nothing. An address already queued is not added twice,
        // so a device that advertises repeatedly keeps its first place.
        if (address != null && !manager.connectQueue.contains(address)) manager.connectQueue.add(address);
    }

    /** Model names by the five-character model id of a broadcast name. */
    public static class ModelTable {
        /**
         * Empty at start; callers fill it with model names.
         */
        public final Map<String, String> models = new HashMap<>();

        public String getModelName(String modelId) {
            return models.get(modelId);
        }
    }
}
