/*
 * Handles a click on a dialog option: it starts the activity's image-source flow with the fixed
 * value 3 and the feed type given at construction, then closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class CentreFeedDialogClickListener2 implements View.OnClickListener{

    public final AddCentreFeedActivity activity;
    public final int feedType;
    public final Dialog dialog;

    public CentreFeedDialogClickListener2(AddCentreFeedActivity activity, int feedType, Dialog dialog) {
        this.activity = activity;
        this.feedType = feedType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AddCentreFeedActivity.launchImageSource(activity, 3, feedType);
        dialog.dismiss();
    }
}
