/*
 * Click listener that opens TestGlucoseActivity from the scan activity with an Intent carrying no
 * extras; the scan activity is not finished here.
 */
package app.vital.ui;

import android.content.Intent;
import android.view.View;

import com.cyvitia.Vital.TestGlucoseActivity;
import com.cyvitia.Vital.ScanVitalDeviceActivity;

public class OpenGlucometerListener implements View.OnClickListener {

    public final ScanVitalDeviceActivity activity;

    public OpenGlucometerListener(ScanVitalDeviceActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this.activity, TestGlucoseActivity.class);

        this.activity.startActivity(intent);
    }
}
