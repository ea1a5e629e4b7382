/*
 * Handles each BLE advertisement by first matching its advertised service UUIDs against
 * per-protocol tables to set the manager's shared protocolName. It then derives a broadcast name
 * and records a key-to-address entry in the manager's deviceMap. What happens next depends on the
 * manager's state. In DEVICE_SEARCH, the connect mode filters the device, and a ScanResult is
 * posted to the manager's handler. In DATA_RECEIVE, the broadcast name goes to
 * BleDeviceManager.handleBroadcast. The protocolName is overwritten on every callback, so it
 * describes only the most recent advertisement.
 */
package app.ble.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.util.Log;

import app.ble.BleDeviceManager;
import app.ble.ScanSession;
import app.ble.WorkState;
import app.ble.gatt.ScanResult;
import app.ble.model.ConnectMode;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
	/**
	 * Supplies the current session and receives the flag showing that scan callbacks are arriving.
	 */
	public final BleScanner scanner;
	
	public DeviceScanCallback(BleScanner scanner) {
		this.scanner = scanner;
	}
	
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Set before the session check, so any callback counts, even when no session is active.
		scanner.receivedScan=true;
		ScanSession session = scanner.session;
		if(session != null){

			if (device != null && scanRecord != null) {
				String deviceName = device.getName();
				String deviceAddress = device.getAddress();
				List<UUID> uuids = BleParser.parseServiceUuids(scanRecord);
				// 获取设备的协议类型
				session.manager.protocolName = null;
				// The first advertised UUID found in any table wins, and each UUID is tested
				// against A2, A3, GENERIC_FAT, then A4 in that order. Resetting to null first
				// stops an unmatched device inheriting the previous device's protocol.
				if (uuids.size() > 0) {
					for (UUID uuid : uuids) {
						if (BleParser.uuidTable.getUuids(ProtocolType.A2).contains(uuid.toString())) {
							session.manager.protocolName = ProtocolType.A2.toString();
							break;
						}
						if (BleParser.uuidTable.getUuids(ProtocolType.A3).contains(uuid.toString())) {
							session.manager.protocolName = ProtocolType.A3.toString();
							break;
						}
						if (BleParser.uuidTable.getUuids(ProtocolType.GENERIC_FAT).contains(uuid.toString())) {
							session.manager.protocolName = ProtocolType.GENERIC_FAT.toString();
							break;
						}
						if (BleParser.uuidTable.getUuids(ProtocolType.A4).contains(uuid.toString())) {
							session.manager.protocolName = ProtocolType.A4.toString();
							break;
						}
					}
				}

				if(session.manager.protocolName!=null && session.manager.protocolName.length()>0) {

					String broadcastName = null;
					if (session.manager.protocolName != null && session.manager.protocolName.equals(ProtocolType.A4.toString())) {
						// Walks back past trailing zero padding: if the last non-zero byte sits at
						// index 30, Arrays.copyOf keeps 31 bytes.
						int i = scanRecord.length;
						while (--i >= 0 && scanRecord[i] == 0) {
						}
						byte[] result = Arrays.copyOf(scanRecord, i + 1);
						StringBuilder ret = null;
						if (result.length > 0) {
							ret = new StringBuilder(result.length);
							for (int j = 0; j< result.length; j++) {
								ret.append(String.format("%02X ", result[j]));
							}
						}
						// Hex text uses two characters per byte, so the last 12 characters are the
						// last 6 non-padding bytes of the record, used as the A4 id.
						String broadcastIdTmp = ret.toString().replace(" ", "");
						broadcastName = broadcastIdTmp.substring(broadcastIdTmp.length() - 12);
                        Log2.log(BleParser.class, "current scan device broadcast name:" + BleParser.parseBroadcastName(scanRecord) + "; broadcast Id=" + broadcastName, Log.DEBUG);
					} else {
						broadcastName = BleParser.parseBroadcastName(scanRecord);
						if (broadcastName == null) {
                            Log2.log(BleParser.class, "Failed to parse device broadcast name:" + broadcastName, Log.DEBUG);
						} else {
                            Log2.log(BleParser.class, "current scan device broadcast name:" + broadcastName, Log.DEBUG);
						}
					}

					// Key rules: A4 uses the hex id. A leading '1' takes characters 1 to 5
					// ("1ABCDE9" gives "ABCDE"). A leading '0' takes everything from index 6
					// ("0ABCDE123" gives "123"). Any other prefix gives a null key.
					if (broadcastName != null && broadcastName.length() > 1) {
						String key;
						if (session.manager.protocolName != null && session.manager.protocolName.equals(ProtocolType.A4.toString())) {
							key = broadcastName;
						} else if (broadcastName.charAt(0) == '1') {
							if (broadcastName.length() > 6) {
								key = broadcastName.substring(1, 6);
							} else {
								key = broadcastName.substring(1);
							}
						} else if (broadcastName.charAt(0) == '0') {
							key = broadcastName.length() >= 6 ? broadcastName.substring(6) : null;
						} else {
							key = null;
						}

						// place all device address and id to map
						if (!session.manager.deviceMap.containsKey(key)) {
                            Log2.log(session.manager, "put device to map,Device-" + deviceAddress + ";key-" + key, Log.DEBUG);
							session.manager.deviceMap.put(key, deviceAddress);
						}

						// The leading character selects the mode filter below and the numeric
						// result type.
						char c = broadcastName.charAt(0);
						if (session.manager.getState() == WorkState.DEVICE_SEARCH) {
							boolean accept = false;

							String protocol = session.manager.protocolName;
							// ALL ignores the prefix, PAIR needs '1' with filtering disabled, and
							// NORMAL needs '0'. In every case manager.accept(uuids) decides last.
							if (session.manager.connectMode == ConnectMode.ALL) {
								accept = session.manager.accept(uuids);
							} else if (session.manager.connectMode == ConnectMode.PAIR && c == '1') {
								String idStr;
								if (broadcastName.length() > 6) {
									idStr = broadcastName.substring(1, 6);
								} else {
									idStr = broadcastName.substring(1);
								}

								boolean valid = idStr != null && idStr.length() > 0 && !session.manager.filterEnabled;
								if (valid) {
									accept = session.manager.accept(uuids);
								}
							} else if (session.manager.connectMode == ConnectMode.NORMAL && c == '0') {
								accept = session.manager.accept(uuids);
							}

							if (accept) {
								ScanResult result = new ScanResult();
								// For "0ABCDE123", deviceName becomes "ABCDE123" and broadcastId
								// becomes "123". For '1' names, deviceName is at most five
								// characters and there is no id.
								if ('0' == broadcastName.charAt(0) && broadcastName.length() > 6) {
									result.deviceName = broadcastName.substring(1);
                                    result.broadcastId = broadcastName.substring(6);
								} else if ('1' == broadcastName.charAt(0)) {
									result.deviceName = broadcastName.length() > 6 ? broadcastName.substring(1, 6) : broadcastName.substring(1);
									result.broadcastId = null;
								}

								// The model is looked up by characters 1 to 5, the same span used
								// as the '1'-prefix key.
								if (broadcastName.length() >= 6) {
									String idStr = broadcastName.substring(1, 6);
									result.model = session.manager.modelTable.getModelName(idStr);
								}

								result.serviceUuids = BleParser.convertServiceUuids(uuids);
								result.protocolName = session.manager.protocolName;

								// A4 replaces the name with the parsed broadcast name, uses the
								// hex id as broadcastId and sets type 0. Otherwise the type is the
								// leading digit, so '1' gives 1, and a non-digit gives 0.
								int type = 0;
								if (protocol != null && protocol.equals(ProtocolType.A4.toString())) {
									result.deviceName = BleParser.parseBroadcastName(scanRecord);
									result.broadcastId = broadcastName;
									type = 0;
								} else {
									type = Character.isDigit(c) ? Integer.parseInt(broadcastName.substring(0, 1)) : 0;
								}
								result.type = type;
								// The result travels as obj with arg1 set to 1 through the
								// manager's handler.
								Message message = session.manager.handler.obtainMessage();
								message.obj = result;
								message.arg1 = 1;
								session.manager.handler.sendMessage(message);
							}
						} else if (session.manager.getState() == WorkState.DATA_RECEIVE && c == '0' || (session.manager.getState() == WorkState.DATA_RECEIVE && session.manager.protocolName.equals(ProtocolType.A4.toString()))) {
							BleDeviceManager manager = session.manager;
							BleDeviceManager.handleBroadcast(manager, broadcastName, manager.protocolName);
						}
					}
				}

			}
		}
	}
}
