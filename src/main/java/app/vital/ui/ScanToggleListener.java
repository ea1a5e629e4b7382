/*
 * One button cycles on screenState. At 0 it starts a device search and relabels the button to
 * stop. At 1 it stops the scanner, hides the progress bar and relabels the button back. Any other
 * value opens RegisterForVitals with flagTest 0.
 */
package app.vital.ui;

import android.content.Intent;
import android.view.View;

import com.cyvitia.Vital.RegisterForVitals;
import com.cyvitia.Vital.ScanVitalsDevices;

public class ScanToggleListener implements View.OnClickListener {
    public final ScanVitalsDevices devices;

    public ScanToggleListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void onClick(View v) {
        if (this.devices.screenState == 0) {
            ScanVitalsDevices.startDeviceSearch(this.devices);
            this.devices.startSearchButton.setText("Stop Search");
            this.devices.screenState = 1;
        } else if (this.devices.screenState == 1) {
            this.devices.startSearchButton.setText("Start Search");
            this.devices.searchProgress.setVisibility(View.GONE);
            this.devices.deviceScanner.stopSearch();
            this.devices.screenState = 0;
        } else {
            Intent intent = new Intent(this.devices, RegisterForVitals.class);
            intent.putExtra("flagTest", 0);
            this.devices.startActivity(intent);
        }
    }
}
