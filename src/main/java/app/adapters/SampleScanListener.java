/*
 * Forwards a tap on a sample's scan button to the owning TestSectionAdapter's listener. It passes
 * the sample and the position its row had when bound, and does nothing while no listener is set.
 */
package app.adapters;

import android.view.View;

import app.ui.SampleModel;

public class SampleScanListener implements View.OnClickListener {
    public final int position;
    public final SampleModel sample;
    public final TestSectionAdapter owner;

    public SampleScanListener(TestSectionAdapter adapter, SampleModel sample, int position) {
        this.owner = adapter;
        this.sample = sample;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        TestSectionAdapter.TestSectionListener listener = this.owner.listener;
        if (listener != null) {
            listener.onSampleClick(this.sample, this.position);
        }
    }
}
