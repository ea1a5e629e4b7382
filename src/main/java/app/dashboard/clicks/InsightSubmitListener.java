/*
 * Click handler that reloads one insight row. It reads the row's current time filter label and
 * department text, then starts the adapter's inner TatInsightTask with them plus that insight's
 * lab token, position and lab id.
 */
package app.dashboard.clicks;

import android.view.View;

public class InsightSubmitListener implements View.OnClickListener {
    public final InsightsAdapter owner;
    public final InsightsAdapter.TatViewHolder item;
    public final int position;

    public InsightSubmitListener(InsightsAdapter insightsAdapter, InsightsAdapter.TatViewHolder tatViewHolder, int position) {
        this.owner = insightsAdapter;
        this.item = tatViewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int filterInt = owner.getFilterIndex(item.prefLabel.getText().toString());
        String deptValue = item.deptName.getText().toString();
        InsightsAdapter.TatInsightTask task = owner.new TatInsightTask(item, filterInt, deptValue, owner.insights.get(position).labToken, position, owner.insights.get(position).labId);
        task.execute(new Void[0]);
    }
}
