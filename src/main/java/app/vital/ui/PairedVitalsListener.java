package app.vital.ui;

import android.util.Log;
import android.widget.Toast;

import com.cyvitia.Vital.PairedActivity;

import app.support.RequestBuilder;
import app.device.sdk.VitalsCallback;

/**
 * Shows readings on PairedActivity. View updates go through runOnUiThread, so these callbacks may
 * be called from any thread.
 */
public class PairedVitalsListener implements VitalsCallback {
    public final PairedActivity activity;

    public PairedVitalsListener(PairedActivity activity) {
        this.activity = activity;
    }

    /**
     * f is systolic, f2 diastolic and f3 heart rate; f4 is not shown.
     */
    @Override
    public void onBloodPressureMeasured(float f, float f2, float f3, float f4) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.e("VALUES", String.valueOf(f) + "  " + String.valueOf(f2) + "  " + String.valueOf(f3));
                activity.systolicText.setText(String.valueOf(f));
                activity.diastolicText.setText(String.valueOf(f2));
                activity.heartRateText.setText(String.valueOf(f3));
            }
        });
        // Duration 1 is Toast.LENGTH_LONG. The toast is built on the calling thread, not inside
        // the posted runnable.
        Toast.makeText(activity, RequestBuilder.newBuilder("Systolic: ").append(String.valueOf(f)).append(", Diastolic: ").append(String.valueOf(f2)).append(", Heart Rate: ").append(String.valueOf(f3)).toString(), 1).show();
    }

    @Override
    public void onWeightMeasured(final double d, String s, final float f, final float f3, final float f4, final float f5, final float f6, final float f7) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.weightText.setText(String.valueOf(d));
                activity.basalMetabolismText.setText(String.valueOf(f));
                activity.scaleMetric3Text.setText(String.valueOf(f3));
                activity.scaleMetric4Text.setText(String.valueOf(f4));
                activity.scaleMetric5Text.setText(String.valueOf(f5));
                activity.scaleMetric6Text.setText(String.valueOf(f6));
                activity.scaleMetric7Text.setText(String.valueOf(f7));
            }
        });
        Toast.makeText(activity, RequestBuilder.newBuilder("weight: ").append(String.valueOf(d)).append(", basalMetabolism: ").append(String.valueOf(f)).toString(), 1).show();
    }

    /**
     * Shows the same fields as onWeightMeasured. Its toast shows only the weight, with duration 0
     * (Toast.LENGTH_SHORT), and is made before the UI update is posted.
     */
    @Override
    public void onWeightReceived(final double d, String s, final float f, final float f3, final float f4, final float f5, final float f6, final float f7) {
        Toast.makeText(activity, String.valueOf(d), 0).show();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.weightText.setText(String.valueOf(d));
                activity.basalMetabolismText.setText(String.valueOf(f));
                activity.scaleMetric3Text.setText(String.valueOf(f3));
                activity.scaleMetric4Text.setText(String.valueOf(f4));
                activity.scaleMetric5Text.setText(String.valueOf(f5));
                activity.scaleMetric6Text.setText(String.valueOf(f6));
                activity.scaleMetric7Text.setText(String.valueOf(f7));
            }
        });
    }
}
