/*
 * Coarse device activity: idle, pairing, or uploading data.
 */
package app.ble.protocol;

public enum DeviceStatus {
	/**
	 * 无任何工作
	 */
	FREE_STATUS,
	PAIR_DEVICE_STATUS,
	DATA_UPLOAD_STATUS
}
