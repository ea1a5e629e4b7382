/*
 * Test-card form of InsightIconClickListener, built with the adapter and the card's position. It
 * supplies the base class's hooks: it stores the card in the adapter's testHolder, reads the
 * card's period label, and reloads the card through the adapter's inner TestInsightTask.
 */
package app.dashboard.clicks;

import app.ui.Department;
import app.ui.InsightItem;

/**
 * The preference dialog of one test card of the multi-centre daily insight.
 */
public class TestIconClickListener extends InsightIconClickListener {
    public final InsightsAdapter.TestViewHolder item;

    public TestIconClickListener(InsightsAdapter owner, int position, InsightsAdapter.TestViewHolder item) {
        super(owner, position);
        this.item = item;
    }

    @Override
    void holdCard() {
        owner.testHolder = item;
    }

    @Override
    String periodLabel() {
        return item.prefLabel.getText().toString();
    }

    @Override
    void reload(InsightItem insight, Department desc) {
        // Unlike the patient card, the test reload also passes the adapter's filterLabel and the
        // insight's labId.
        owner.new TestInsightTask(item, desc.deptIndex, owner.filterLabel, insight.labToken, position, insight.labId).execute();
    }
}
