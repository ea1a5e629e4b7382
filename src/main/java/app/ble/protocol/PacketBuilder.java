/*
 * Builds outgoing device packets: small fixed byte commands, and hex-string frames made from
 * protobuf messages. buildDeviceInfo and buildC7Command fill a message whose header comes from
 * buildHeader, serialize it, and hand the bytes to wrapCommand. wrapCommand hex-encodes them
 * behind a fixed prefix, a length, the type and the device id. encodeFloat and padLeft format
 * numeric fields as fixed-width hex text, and every method is static with no shared state.
 */
package app.ble.protocol;

import app.ble.model.ByteEncoder;
import app.ble.protocol.proto.Header;
import app.ble.protocol.proto.HeaderBuilder;
import app.ble.protocol.proto.HexUtil;
import app.ble.protocol.proto.InfoBuilder;
import app.ble.protocol.proto.InfoMessage;
import app.ble.protocol.proto.Message2;
import app.ble.protocol.proto.MessageBuilder;
import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import java.util.TimeZone;

public class PacketBuilder {
	public static String buildDeviceInfo() {
		InfoBuilder b = InfoMessage.newBuilder();
		b.setHeader(PacketBuilder.buildHeader());
		b.setLocalSystem(1);
		b.setMode(2);
		
		Calendar now = Calendar.getInstance();
		TimeZone tz = now.getTimeZone();
		// The raw offset leaves out daylight saving, and integer division drops partial hours, so
		// a +5:30 zone gives 19800000 / 3600000 = 5.
		int tzOffset = tz.getRawOffset()/3600000;
		b.setTimeZoneOffset(tzOffset);
		
		// Seconds since the epoch, narrowed to int.
		int timestamp = (int) (now.getTimeInMillis() / 1000L);
		b.setTimeStamp(timestamp);
		
		InfoMessage msg = b.build();
		// Sent with "0002" as the device id and type 20003, which appears in the frame as "4e23".
		return PacketBuilder.wrapCommand("0002", msg.toBytes(), 20003);
	}
	
	public static Header buildHeader() {
		HeaderBuilder headerBuilder = Header.newBuilder();
		headerBuilder.setType(1);
		return headerBuilder.build();
	}
	
	public static byte[] buildAckCommand() {
		byte[] ret = new byte[1];
		ret[0] = 34;
		return ret;
	}
	
	public static byte[] buildRandomToken() {
		SecureRandom tokenRandom = new SecureRandom();
		int tokenValue = tokenRandom.nextInt(); 
		byte[] ret = new byte[5];
		// Leading byte 33 is followed by the random int in big-endian order, so 0x12345678 gives
		// 33, 0x12, 0x34, 0x56, 0x78.
		ret[0] = 33;
		ret[1] = (byte) ((tokenValue >> 24) & 0xFF);
		ret[2] = (byte) ((tokenValue >> 16) & 0xFF);
		ret[3] = (byte) ((tokenValue >> 8) & 0xFF);
		ret[4] = (byte) (tokenValue & 0xFF);
		return ret;
	}

	public static String wrapCommand(String deviceId, byte[] message,
			int messageType) {
		StringBuffer commandBuilder = new StringBuffer();
		
		StringBuffer payloadBuffer = new StringBuffer(message.length * 2);

		// Each byte becomes two lowercase hex digits. The mask maps negative bytes into 0..255 and
		// the check adds the leading zero, so byte -1 gives "ff" and 10 gives "0a".
		for (int i = 0; i < message.length; i++) {
			if ((message[i] & 0xFF) < 16) {	
				payloadBuffer.append("0");
			}
			payloadBuffer.append(Long.toString(message[i] & 0xFF, 16));
		}
		
		String payload = payloadBuffer.toString();
 
		commandBuilder.append("fe01");
		// Length is 8 plus the payload byte count, written as at least four hex digits, so a
		// 3-byte payload gives "000b". messageType is not padded, so 20002 gives "4e22".
		commandBuilder.append(padLeft(Integer.toHexString(8 + payload.length() / 2), 4));
		commandBuilder.append(Integer.toHexString(messageType));
		commandBuilder.append(deviceId);
		commandBuilder.append(payload);
		
		return commandBuilder.toString();
	}
	
	public static String buildC7Command(String deviceId, float activePower, float voltage, int detectTime, int energy, boolean autoSyncTime) {
		MessageBuilder messageBuilder = Message2.newBuilder();
		messageBuilder.setHeader(PacketBuilder.buildHeader());
		
		try {
			StringBuffer messageBuffer = new StringBuffer();

			messageBuffer.append("C7");

			Calendar now = Calendar.getInstance();
		
			messageBuffer.append(Long.toHexString(now.getTimeInMillis() / 1000));
			messageBuffer.append(encodeFloat(activePower));
			// Voltage is divided by 100 here and multiplied by 100 in encodeFloat, so the field
			// carries about the whole-number voltage, subject to float rounding.
			messageBuffer.append(encodeFloat(voltage / 100.0f));
			messageBuffer.append("01");
		
			// detectTime becomes at least 8 hex digits and energy below at least 6; longer values
			// are not cut.
			String detectTimeStr = Long.toHexString(detectTime);
			
			if (detectTimeStr.length() < 8) {
				detectTimeStr = HexUtil.padding(8 - detectTimeStr.length()) + detectTimeStr;
			}
			
			messageBuffer.append(detectTimeStr);

			String energyStr = Long.toHexString(energy);

			if (energyStr.length() < 6) {
				energyStr = HexUtil.padding(6 - energyStr.length()) + energyStr;
			}
			
			messageBuffer.append(energyStr);
			
			if (autoSyncTime) {
				messageBuffer.append("01");
			} else {
				messageBuffer.append("00");
			}
			
			// The body holds the characters of the hex text encoded as UTF-8, not the bytes that
			// the hex digits describe.
			messageBuilder.setBody(ByteString.copyFrom(messageBuffer.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		
		byte[] message = messageBuilder.build().toBytes();
		return PacketBuilder.wrapCommand(deviceId, message,
				20002);
	}

	/**
	 * The value is multiplied by 100, truncated, and written as at least six hex digits after
	 * "fe", so 2.5 gives 250, "fa", then "fe0000fa".
	 */
	public static String encodeFloat(float value) {
		return ("fe" + padLeft("" + Long.toHexString((long) (value * 100)), 6)); 
	}
	
	public static byte[] buildTimeStamp() {
		Calendar now = Calendar.getInstance();
		
		// Local clock fields are written as text and parsed in the Asia/Shanghai zone, so the
		// device's wall-clock time is read as that zone's time whatever zone the device uses.
		String yearStr = "" + now.get(Calendar.YEAR); 
		String monthStr = "" + (now.get(Calendar.MONTH) + 1);
		String dayStr = "" + now.get(Calendar.DAY_OF_MONTH);
		String hourStr = "" + now.get(Calendar.HOUR_OF_DAY);
		String minuteStr = "" + now.get(Calendar.MINUTE);
		String secondStr = "" + now.get(Calendar.SECOND);
		
		StringBuilder dateStrBuilder = new StringBuilder();
		dateStrBuilder.append(yearStr);
		dateStrBuilder.append("-").append(monthStr).append("-").append(dayStr).append(" ");
		dateStrBuilder.append(hourStr).append(":").append(minuteStr).append(":").append(secondStr);

		String dateStr = dateStrBuilder.toString();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		
		Date now2 = null;
		Date base = null;
		
		try {
			now2 = sdf.parse(dateStr);
			base = sdf.parse("2010-01-01 00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// seconds elapsed since 2010-01-01 00:00:00
		long interval = (now2.getTime() - base.getTime()) / 1000;

		// Only the first four bytes of the encodeLong result are kept, placed after the leading
		// byte 0x02.
		byte[] intervalContent = ByteEncoder.encodeLong(interval);
		byte[] ret = new byte[5];
		ret[0] = 0x02;
		ret[1] = intervalContent[0];
		ret[2] = intervalContent[1];
		ret[3] = intervalContent[2];
		ret[4] = intervalContent[3];
		return ret;
	}
	
	public static String padLeft(String valueStr, int length) {		
		// A negative padding skips the loop, so longer strings come back unchanged.
		int padding = length - valueStr.length();
		
		String paddingStr = "";
		
		for (int i = 0; i < padding; i++) {
			paddingStr += "0";
		}
		
		return paddingStr + valueStr;
	}
}
