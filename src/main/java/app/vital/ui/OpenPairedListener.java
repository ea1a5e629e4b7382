/*
 * Click listener that opens PairedActivity from the scan activity with an Intent carrying no
 * extras; the scan activity is not finished here.
 */
package app.vital.ui;

import android.content.Intent;
import android.view.View;

import com.cyvitia.Vital.PairedActivity;
import com.cyvitia.Vital.ScanVitalDeviceActivity;

public class OpenPairedListener implements View.OnClickListener {
    public final ScanVitalDeviceActivity activity;

    public OpenPairedListener(ScanVitalDeviceActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this.activity, PairedActivity.class);

        this.activity.startActivity(intent);
    }
}
