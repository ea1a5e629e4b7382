/*
 * Finance variant of the card preference dialog. It supplies the finance holder, shown period and
 * department to the base onClick flow, then reloads the card with a FinanceInsightTask.
 */
package app.dashboard.clicks;

import android.widget.Spinner;

import app.ui.Department;
import app.ui.InsightItem;

import java.util.Arrays;

/**
 * The preference dialog of one finance card of the multi-centre daily insight.
 */
public class FinanceIconClickListener extends InsightIconClickListener {
    public final InsightsAdapter.FinanceViewHolder item;

    public FinanceIconClickListener(InsightsAdapter owner, int position, InsightsAdapter.FinanceViewHolder item) {
        super(owner, position);
        this.item = item;
    }

    @Override
    void holdCard() {
        // The adapter's financeHolder points at the card whose dialog is about to open.
        owner.financeHolder = item;
    }

    @Override
    String periodLabel() {
        return item.filterLabel.getText().toString();
    }

    @Override
    void selectDepartment(Spinner spinnerDept, String[] deptNames) {
        // Only a non-empty department list is searched. indexOf gives -1 when the card's
        // department text is not among the lab's names.
        if (deptNames.length > 0) {
            spinnerDept.setSelection(Arrays.asList(deptNames).indexOf(item.deptName.getText().toString()));
        }
    }

    @Override
    void reload(InsightItem insight, Department desc) {
        // With no department to pick, the card shows the overall figures, as its bind does.
        String dept = owner.filterLabel == null ? "Overall" : owner.filterLabel;
        owner.new FinanceInsightTask(item, desc.deptIndex, dept, insight.labToken, position, insight.labId).execute();
    }
}
