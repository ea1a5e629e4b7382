/*
 * Refresh button of a finance card. It reads the period and the department back from the card's
 * own labels rather than from stored preferences, so the reload matches what the card shows.
 */
package app.dashboard.clicks;

import android.view.View;

/**
 * Refreshes one finance card of the multi-centre daily insight using the period and department
 * it currently shows.
 */
public class FinanceRefreshClickListener implements View.OnClickListener {
    public final InsightsAdapter owner;
    public final InsightsAdapter.FinanceViewHolder item;
    public final int position;

    public FinanceRefreshClickListener(InsightsAdapter owner, InsightsAdapter.FinanceViewHolder item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // getFilterIndex maps the shown period label to its filter index.
        int filterInt = owner.getFilterIndex(item.filterLabel.getText().toString());
        String deptValue = item.deptName.getText().toString();
        // position indexes owner.insights and is the value captured when the listener was made.
        owner.new FinanceInsightTask(item, filterInt, deptValue, owner.insights.get(position).labToken, position, owner.insights.get(position).labId).execute();
    }
}
