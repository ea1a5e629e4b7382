/*
 * Passes the sample and its row index to the static showSampleScanner on the details screen. The
 * index is what later lets the scan result update the right row.
 */
package app.core.homecollection;

import android.view.View;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

import app.ui.PatientRecord2;

/**
 * "Scan" on a sample row of the collect dialog: opens the barcode scanner for that sample.
 */
public class SampleScanClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;
    public final PatientRecord2 sample;
    /**
     * The sample's position in sampleList, which is also the child index of its row in
     * moreDetailsLayout.
     */
    public final int index;

    public SampleScanClickListener(CollectingPersonViewDetails details, PatientRecord2 sample, int index) {
        this.details = details;
        this.sample = sample;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        CollectingPersonViewDetails.showSampleScanner(details, sample, index);
    }
}
