/*
 * Work state pairing each pairing or uploading activity with its protocol; WORKING_FREE means
 * idle.
 */
package app.ble.protocol;

public enum WorkingState {
    WORKING_FREE,
    WORKING_DEVICE_PAIRING_FOR_A2,
    WORKING_DATA_UPLOADING_FOR_A2,//A2协议数据上传中
    WORKING_DEVICE_PAIRING_FOR_A3,
    WORKING_DATA_UPLOADING_FOR_A3, //A3协议数据上传中
    WORKING_DATA_UPLOADING_FOR_GENERIC_FAT,
    WORKING_DATA_UPLOADING_FOR_GLUCOSE_METER,
    WORKING_DEVICE_PAIRING_FOR_A4
}
