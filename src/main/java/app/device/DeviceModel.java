package app.device;

/**
 * A vitals device (blood-pressure monitor, weight scale, glucometer) as the vitals SDK reports it
 * and as the local vitalDevicesInfo table stores it. deviceType is the SDK's type code ("08"
 * blood pressure, "02" weight scale).
 */
public class DeviceModel {
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String deviceSn;
    public String deviceModelNumber;
    public String devicePassword;
    public String broadcastId;
    public String softwareVersion;
    public String hardwareVersion;
    public String firmwareVersion;
    public String manufactureName;
    public String deviceSystemId;
    public String protocolType;
    public int userNumber;
    public int maxUserNumber;
    public int pairStatus;
    public int pairFlags;
    public int uid;
}
