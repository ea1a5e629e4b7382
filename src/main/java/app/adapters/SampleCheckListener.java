/*
 * Reacts to a sample's checkbox by telling the owning TestSectionAdapter's listener which sample
 * changed and to what state. It then shows or hides that row's entry area.
 */
package app.adapters;

import android.widget.CompoundButton;

import app.ui.SampleModel;

public class SampleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SampleModel sample;
    public final TestSectionAdapter.TestSectionViewHolder holder;
    public final TestSectionAdapter owner;

    public SampleCheckListener(TestSectionAdapter adapter, SampleModel sample, TestSectionAdapter.TestSectionViewHolder holder) {
        this.owner = adapter;
        this.sample = sample;
        this.holder = holder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TestSectionAdapter.TestSectionListener listener = this.owner.listener;
        // The listener is read on each change and may be null, in which case only the row's
        // visibility changes.
        if (listener != null) {
            listener.onSampleChecked(this.sample, isChecked);
        }
        // Values 0 and 8 are View.VISIBLE and View.GONE.
        this.holder.editLayout.setVisibility(isChecked ? 0 : 8);
    }
}
