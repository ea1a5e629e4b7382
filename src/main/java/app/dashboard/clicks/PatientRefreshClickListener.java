/*
 * Reads the period label the card shows and maps it to a filter index through the adapter's
 * getFilterIndex. It then starts a PatientInsightTask for the card with the labToken of the
 * insight at the stored position.
 */
package app.dashboard.clicks;

import android.view.View;

/**
 * Refreshes one patient card of the multi-centre daily insight for the period it currently shows.
 */
public class PatientRefreshClickListener implements View.OnClickListener {
    public final InsightsAdapter owner;
    public final int position;
    public final InsightsAdapter.PatientViewHolder item;

    public PatientRefreshClickListener(InsightsAdapter owner, int position, InsightsAdapter.PatientViewHolder item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int filterInt = owner.getFilterIndex(item.prefLabel.getText().toString());
        // position is fixed when the listener is built, so it must still index owner.insights when
        // the tap arrives.
        owner.new PatientInsightTask(item, filterInt, owner.insights.get(position).labToken, position).execute();
    }
}
