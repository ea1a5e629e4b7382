/*
 * On click, passes 1 and the stored position to AddCentreFeedActivity.launchImageSource, then
 * dismisses the dialog given at construction. The launch happens before the dismissal.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class CentreFeedDialogClickListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;
    public final int position;
    public final Dialog dialog;

    public CentreFeedDialogClickListener(AddCentreFeedActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AddCentreFeedActivity.launchImageSource(this.activity, 1, position);
        dialog.dismiss();
    }
}
