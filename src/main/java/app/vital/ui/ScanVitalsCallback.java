/*
 * Receives scale and blood-pressure readings from the device SDK and shows them on the
 * ShowScanResult screen. Each reading hides the start panel and shows the values panel with the
 * matching result panel. It also dismisses the progress dialog, fills the text fields and stores
 * each value as a string in params under a numeric-string key. View work runs through
 * runOnUiThread, while the toasts are raised on whatever thread calls the callback.
 */
package app.vital.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.Vital.ShowScanResult;

import app.device.sdk.VitalsCallback;

public class ScanVitalsCallback implements VitalsCallback {
    /**
     * The screen whose views, progress dialog and params every callback writes to.
     */
    public final ShowScanResult scanResult;

    public ScanVitalsCallback(ShowScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * Shows weight and body-composition results. The weight and the six ratios arrive as separate
     * arguments, and each is written to one text field and one params key.
     */
    @Override
    public void onWeightMeasured(double weight, String broadcastId, float basalMetabolism, float bodyFatRatio, float bodyWaterRatio, float visceralFatLevel, float muscleMassRatio, float boneDensity) {
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so views
        // are touched only on the UI thread whichever thread the SDK calls from.
        scanResult.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanResult.startTestLayout.setVisibility(View.GONE);
                scanResult.valuesLayout.setVisibility(View.VISIBLE);
                // The blood-pressure panel is hidden so that only the weight panel shows inside
                // the values panel.
                scanResult.bpLayout.setVisibility(View.GONE);
                scanResult.weightLayout.setVisibility(View.VISIBLE);
                scanResult.progressDialog.dismiss();
                // String.valueOf renders a double, so a weight of 70 shows as 70.0.
                scanResult.weightText.setText(String.valueOf(weight));
                scanResult.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                scanResult.bodyFatRatioText.setText(String.valueOf(bodyFatRatio));
                scanResult.bodyWaterRatioText.setText(String.valueOf(bodyWaterRatio));
                scanResult.visceralFatLevelText.setText(String.valueOf(visceralFatLevel));
                scanResult.muscleMassRatioText.setText(String.valueOf(muscleMassRatio));
                scanResult.boneDensityText.setText(String.valueOf(boneDensity));

                // Keys "4" to "10" take weight, basal metabolism, body fat, body water, visceral
                // fat, muscle mass and bone density, in that order.
                scanResult.params.put("4",String.valueOf(weight));
                scanResult.params.put("5",String.valueOf(basalMetabolism));
                scanResult.params.put("6",String.valueOf(bodyFatRatio));
                scanResult.params.put("7",String.valueOf(bodyWaterRatio));
                scanResult.params.put("8",String.valueOf(visceralFatLevel));
                scanResult.params.put("9",String.valueOf(muscleMassRatio));
                scanResult.params.put("10",String.valueOf(boneDensity));
            }
        });
        // The long toast names only weight and basal metabolism, and it can show before the posted
        // view update has run.
        Toast.makeText(scanResult, new StringBuilder("weight: ").append(String.valueOf(weight)).append(", basalMetabolism: ").append(String.valueOf(basalMetabolism)).toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows systolic, diastolic and heart rate and stores them under keys "1" to "3".
     * irregularPulse is neither shown nor stored.
     */
    @Override
    public void onBloodPressureMeasured(float systolic, float diastolic, float heartRate, float irregularPulse) {
        // The same UI-thread hand-off as the weight path.
        scanResult.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanResult.startTestLayout.setVisibility(View.GONE);
                scanResult.valuesLayout.setVisibility(View.VISIBLE);
                // Hides the weight panel and shows the blood-pressure panel instead.
                scanResult.weightLayout.setVisibility(View.GONE);
                scanResult.bpLayout.setVisibility(View.VISIBLE);
                scanResult.progressDialog.dismiss();
                // Logs the three values at error level under the tag VALUES.
                Log.e("VALUES",String.valueOf(systolic)+"  "+String.valueOf(diastolic)+"  "+String.valueOf(heartRate));
                scanResult.systolicText.setText(String.valueOf(systolic));
                scanResult.diastolicText.setText(String.valueOf(diastolic));
                scanResult.heartRateText.setText(String.valueOf(heartRate));

                scanResult.params.put("1",String.valueOf(systolic));
                scanResult.params.put("2",String.valueOf(diastolic));
                scanResult.params.put("3",String.valueOf(heartRate));
            }
        });

        // The long toast lists all three shown values, for example "Systolic: 120.0, Diastolic:
        // 80.0, Heart Rate: 70.0".
        Toast.makeText(scanResult, new StringBuilder("Systolic: ").append(String.valueOf(systolic)).append(", Diastolic: ").append(String.valueOf(diastolic)).append(", Heart Rate: ").append(String.valueOf(heartRate)).toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Makes the same view and params updates as onWeightMeasured. The only difference is a short
     * toast with just the first value, raised before the update is posted.
     */
    @Override
    public void onWeightReceived(double weight, String broadcastId, float basalMetabolism, float bodyFatRatio, float bodyWaterRatio, float visceralFatLevel, float muscleMassRatio, float boneDensity) {
        // This short toast shows the weight alone, for example "70.0".
        Toast.makeText(scanResult, String.valueOf(weight), Toast.LENGTH_SHORT).show();
        scanResult.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanResult.startTestLayout.setVisibility(View.GONE);
                scanResult.valuesLayout.setVisibility(View.VISIBLE);
                scanResult.bpLayout.setVisibility(View.GONE);
                scanResult.weightLayout.setVisibility(View.VISIBLE);
                scanResult.progressDialog.dismiss();
                scanResult.weightText.setText(String.valueOf(weight));
                scanResult.basalMetabolismText.setText(String.valueOf(basalMetabolism));
                scanResult.bodyFatRatioText.setText(String.valueOf(bodyFatRatio));
                scanResult.bodyWaterRatioText.setText(String.valueOf(bodyWaterRatio));
                scanResult.visceralFatLevelText.setText(String.valueOf(visceralFatLevel));
                scanResult.muscleMassRatioText.setText(String.valueOf(muscleMassRatio));
                scanResult.boneDensityText.setText(String.valueOf(boneDensity));

                scanResult.params.put("4",String.valueOf(weight));
                scanResult.params.put("5",String.valueOf(basalMetabolism));
                scanResult.params.put("6",String.valueOf(bodyFatRatio));
                scanResult.params.put("7",String.valueOf(bodyWaterRatio));
                scanResult.params.put("8",String.valueOf(visceralFatLevel));
                scanResult.params.put("9",String.valueOf(muscleMassRatio));
                scanResult.params.put("10",String.valueOf(boneDensity));

            }
        });
    }
}
