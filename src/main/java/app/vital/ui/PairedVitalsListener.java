/*
 * Receives blood pressure and weight readings from the device SDK and shows them on
 * PairedActivity. Each callback copies its values into the activity's text views inside a runnable
 * posted with runOnUiThread, and also shows a toast summarising the reading. Values are formatted
 * with String.valueOf, so floats appear like 120.0 and doubles like 72.5.
 */
package app.vital.ui;

import android.util.Log;
import android.widget.Toast;

import com.cyvitia.Vital.PairedActivity;

import app.support.RequestBuilder;
import app.device.sdk.VitalsCallback;

public class PairedVitalsListener implements VitalsCallback {
    public final PairedActivity activity;

    public PairedVitalsListener(PairedActivity activity) {
        this.activity = activity;
    }

    /**
     * irregularPulse is not shown.
     */
    @Override
    public void onBloodPressureMeasured(float systolic, float diastolic, float heartRate, float irregularPulse) {
        // runOnUiThread runs the runnable at once when called on the UI thread, and otherwise
        // queues it there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Logged at error level under the VALUES tag, for example "120.0  80.0  72.0".
                Log.e("VALUES", String.valueOf(systolic) + "  " + String.valueOf(diastolic) + "  " + String.valueOf(heartRate));
                // The runnable reads the parameters directly, which Java allows because they are
                // never reassigned (effectively final).
                activity.systolicText.setText(String.valueOf(systolic));
                activity.diastolicText.setText(String.valueOf(diastolic));
                activity.heartRateText.setText(String.valueOf(heartRate));
            }
        });
        // The toast is built on the calling thread, not inside the posted runnable.
        Toast.makeText(activity, RequestBuilder.newBuilder("Systolic: ").append(String.valueOf(systolic)).append(", Diastolic: ").append(String.valueOf(diastolic)).append(", Heart Rate: ").append(String.valueOf(heartRate)).toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * All seven body values go to the text views, and broadcastId is not shown. The long toast
     * lists only weight and basal metabolism, for example "weight: 72.5, basalMetabolism: 1650.0".
     */
    @Override
    public void onWeightMeasured(final double weight, String broadcastId, final float basalMetabolism, final float bodyFatRatio, final float bodyWaterRatio, final float visceralFatLevel, final float muscleMassRatio, final float boneDensity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.weightText.setText(String.valueOf(weight));
                activity.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                activity.bodyFatRatioText.setText(String.valueOf(bodyFatRatio));
                activity.bodyWaterRatioText.setText(String.valueOf(bodyWaterRatio));
                activity.visceralFatLevelText.setText(String.valueOf(visceralFatLevel));
                activity.muscleMassRatioText.setText(String.valueOf(muscleMassRatio));
                activity.boneDensityText.setText(String.valueOf(boneDensity));
            }
        });
        // Like the blood pressure toast, this one is built on the calling thread.
        Toast.makeText(activity, RequestBuilder.newBuilder("weight: ").append(String.valueOf(weight)).append(", basalMetabolism: ").append(String.valueOf(basalMetabolism)).toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the same fields as onWeightMeasured. Its short toast shows only the weight and is made
     * before the UI update is posted.
     */
    @Override
    public void onWeightReceived(final double weight, String broadcastId, final float basalMetabolism, final float bodyFatRatio, final float bodyWaterRatio, final float visceralFatLevel, final float muscleMassRatio, final float boneDensity) {
        Toast.makeText(activity, String.valueOf(weight), Toast.LENGTH_SHORT).show();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.weightText.setText(String.valueOf(weight));
                activity.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                activity.bodyFatRatioText.setText(String.valueOf(bodyFatRatio));
                activity.bodyWaterRatioText.setText(String.valueOf(bodyWaterRatio));
                activity.visceralFatLevelText.setText(String.valueOf(visceralFatLevel));
                activity.muscleMassRatioText.setText(String.valueOf(muscleMassRatio));
                activity.boneDensityText.setText(String.valueOf(boneDensity));
            }
        });
    }
}
