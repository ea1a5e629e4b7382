/*
 * Click listener that registers the result screen's subscribers through
 * ShowScanResult.registerSubscribers, then shows a "Test in progress.." progress indicator.
 */
package app.vital.ui;

import android.view.View;

import com.cyvitia.Vital.ShowScanResult;

public class StartTestListener implements View.OnClickListener {

    public final ShowScanResult result;

    public StartTestListener(ShowScanResult result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {

        ShowScanResult.registerSubscribers(this.result);

        this.result.showProgress("Test in progress..");
    }
}
