/*
 * Runs the TAT insight for one tile. It looks up the department id for the chosen filter label and
 * the tile's lab, starts TatInsightTask with the chosen department, saves the choices to the
 * database and closes the info dialog.
 */
package app.dashboard.clicks;

import android.view.View;

import app.ui.Department;

public class ReportRunClickListener implements View.OnClickListener {
    public final InsightsAdapter owner;
    public final int position;
    public final Department selectionHolder;

    public ReportRunClickListener(InsightsAdapter owner, int position, Department selectionHolder) {
        this.owner = owner;
        this.position = position;
        this.selectionHolder = selectionHolder;
    }

    @Override
    public void onClick(View v) {
        final String base = owner.databaseHelper.getMulticenterDepartmentId(owner.filterLabel, owner.insights.get(position).labId);
        // execute returns at once, so the database update below runs while the task may still be
        // working.
        owner.new TatInsightTask(owner.tatHolder, selectionHolder.deptIndex, owner.filterLabel, owner.headerTitle, position, owner.insights.get(position).labId).execute(new Void[0]);
        owner.databaseHelper.updateMulticenterInsight(owner.lastFilterIndex, selectionHolder.deptIndex, base, selectionHolder.filterIndex);
        owner.infoDialog.dismiss();
    }
}
