/*
 * Restarts the adapter's TestInsightTask for one test card. The period label is turned into a
 * filter index by getFilterIndex. The labToken and labId come from the insight at the stored
 * position.
 */
package app.dashboard.clicks;

import android.view.View;

/**
 * Refreshes one test card of the multi-centre daily insight using the period and department it
 * currently shows.
 */
public class TestRefreshClickListener implements View.OnClickListener {
    public final InsightsAdapter owner;
    public final InsightsAdapter.TestViewHolder item;
    public final int position;

    public TestRefreshClickListener(InsightsAdapter owner, InsightsAdapter.TestViewHolder item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int filterInt = owner.getFilterIndex(item.prefLabel.getText().toString());
        // The department passed is the text of the card's deptName view, not an index.
        String deptValue = item.deptName.getText().toString();
        owner.new TestInsightTask(item, filterInt, deptValue, owner.insights.get(position).labToken, position, owner.insights.get(position).labId).execute();
    }
}
