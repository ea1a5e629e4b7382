/*
 * Constant names double as the protocolName strings set during scanning.
 */
package app.ble.protocol;

//协议类型
public enum ProtocolType {
	 UNKNOWN,
	 A2,
	 A3,
     GENERIC_FAT,
     GLUCOSE_METER_PROTOCOL,
     A4

}
