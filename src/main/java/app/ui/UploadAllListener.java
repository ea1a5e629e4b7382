/*
 * Starts one PostFeedTask for each name selected in the activity's adapter, then closes the
 * dialog. The activity's itemNames is pointed at that same selection list first. The tasks are
 * started but not awaited before the dialog is dismissed.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class UploadAllListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;
    public final Dialog dialog;

    public UploadAllListener(AddCentreFeedActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
            activity.itemNames = activity.adapter.selectedNames;
            for(int i = 0; i < activity.itemNames.size(); i++ ){

                activity.new PostFeedTask(activity.itemNames.get(i)).execute();
            }
            dialog.dismiss();
    }
}
