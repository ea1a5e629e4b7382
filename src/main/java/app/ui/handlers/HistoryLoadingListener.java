/*
 * Starts loading the report for one row of the history patient list. On click it looks up the
 * activity's loading progress bar, tints its spinner, and runs ReportLoadTask for the row position
 * given at construction.
 */
package app.ui.handlers;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvitia.DrawerOptionActivities.HistoryActivity;
import com.cyvitia.R;

public class HistoryLoadingListener implements View.OnClickListener {
    private final HistoryActivity.PatientListAdapter owner;
    private final int position;

    public HistoryLoadingListener(HistoryActivity.PatientListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.historyActivity.progressBar = (ProgressBar) owner.historyActivity.findViewById(R.id.progressbar_loading);
        owner.historyActivity.progressBar.getIndeterminateDrawable().setColorFilter(owner.historyActivity.getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
        // position is fixed when the listener is built, so it names the row index from that
        // moment.
        owner.historyActivity.new ReportLoadTask(position).execute();
    }
}
