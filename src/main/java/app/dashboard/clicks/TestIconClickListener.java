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
        // With no department to pick, the card shows the overall figures, as its bind does.
        String dept = owner.filterLabel == null ? "Overall" : owner.filterLabel;
        owner.new TestInsightTask(item, desc.deptIndex, dept, insight.labToken, position, insight.labId).execute();
    }
}
