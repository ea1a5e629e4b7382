/*
 * Toggles a second search button on pendingState. At 0 it starts a device search and sets the
 * state to 1; any other value stops the scanner, hides the progress bar and resets the state to 0.
 */
package app.vital.ui;

import android.view.View;

import com.cyvitia.Vital.ScanVitalsDevices;

public class ScanToggleOtherListener implements View.OnClickListener {

    public final ScanVitalsDevices devices;

    public ScanToggleOtherListener(ScanVitalsDevices devices) {
        this.devices = devices;
    }

    @Override
    public void onClick(View v) {
        if (this.devices.pendingState == 0) {
            ScanVitalsDevices.startDeviceSearch(this.devices);
            this.devices.searchOtherButton.setText("Stop Search");
            this.devices.pendingState = 1;
            return;
        }
        // Unlike ScanToggleListener, any non-zero state stops the search.
        this.devices.searchOtherButton.setText("Search Other Device");
        this.devices.searchProgress.setVisibility(View.GONE);
        this.devices.deviceScanner.stopSearch();
        this.devices.pendingState = 0;
    }
}
