/*
 * Removes one row from the centre activity's speciality layout when clicked. The row removed is
 * the view given at construction, not the view that received the click.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

public class RemoveViewClickListener implements View.OnClickListener {
    public final CentreDetailActivity.LoadCentreTask task;
    public final View view;

    public RemoveViewClickListener(CentreDetailActivity.LoadCentreTask loadCentreTask, View view) {
        this.task = loadCentreTask;
        this.view = view;
    }

    public void onClick(View view) {
        // The activity is reached through the task, so this listener holds both the task and the
        // row.
        this.task.activity.newSpecialityLayout.removeView(this.view);
    }
}
