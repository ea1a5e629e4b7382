/*
 * When tapped while online, saves the pending accession row through SampleSaveTask and hands the
 * task's response to PendingAccessionFragment.handleSampleAccessResponse; when offline it shows a
 * toast and does nothing else.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.billing2.SampleSaveTask;
import app.util.AppUtils;

public class PrintBillClickListener implements View.OnClickListener {
    public final PendingAccessionFragment.AccessionAdapter holder;
    public final int position;

    public PrintBillClickListener(PendingAccessionFragment.AccessionAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isOnline(holder.context)) {
            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // This uses the three-argument constructor; the popup's receive-and-print action
            // passes an extra value of 1.
            SampleSaveTask sampleSaveTask =
                    new SampleSaveTask(holder.fragment.getContext(),
                            position, holder.accessions);
            // The callback is set before execute, and the position it forwards is the one the task
            // reports, not this listener's field.
            sampleSaveTask.callback = new SampleSaveTask.SampleSaveListener() {
                @Override
                public void onSampleSaved(String response, int position, int status) {
                    PendingAccessionFragment.handleSampleAccessResponse(holder.fragment, response, position, status);
                }
            };
            sampleSaveTask.execute();
        }
    }
}
