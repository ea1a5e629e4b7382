/*
 * Stand-in for the vitals devices SDK (app.device.sdk): the readings a paired Bluetooth device
 * sends. broadcastId names the device that measured.
 */
package app.device.sdk;

public interface VitalsCallback {
    void onBloodPressureMeasured(float systolic, float diastolic, float heartRate, float irregularPulse);

    void onWeightMeasured(double weight, String broadcastId, float basalMetabolism, float bodyFatRatio, float bodyWaterRatio,
                          float visceralFatLevel, float muscleMassRatio, float boneDensity);

    /** A weight the scale held and sends on connecting (the same values as onWeightMeasured). */
    void onWeightReceived(double weight, String broadcastId, float basalMetabolism, float bodyFatRatio, float bodyWaterRatio,
                          float visceralFatLevel, float muscleMassRatio, float boneDensity);
}
