/*
 * Patient-card form of InsightIconClickListener, built with the adapter and the card's position.
 * It supplies the base class's three hooks: it stores the card on the adapter, reads the card's
 * period label, and reloads the card.
 */
package app.dashboard.clicks;

import app.ui.Department;
import app.ui.InsightItem;

/**
 * The preference dialog of one patient card of the multi-centre daily insight.
 */
public class PatientIconClickListener extends InsightIconClickListener {
    public final InsightsAdapter.PatientViewHolder item;

    public PatientIconClickListener(InsightsAdapter owner, int position, InsightsAdapter.PatientViewHolder item) {
        super(owner, position);
        this.item = item;
    }

    @Override
    void holdCard() {
        owner.patientHolder = item;
    }

    @Override
    String periodLabel() {
        return item.prefLabel.getText().toString();
    }

    @Override
    void reload(InsightItem insight, Department desc) {
        // The reload passes desc's deptIndex as the filter and the insight's labToken to the
        // adapter's inner PatientInsightTask.
        owner.new PatientInsightTask(item, desc.deptIndex, insight.labToken, position).execute();
    }
}
