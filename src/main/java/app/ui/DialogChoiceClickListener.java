/*
 * Click handler for one dialog option. It passes the held fragment, a fixed 1 and the choice given
 * at construction to ReportFragment.launchImagePicker, then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DialogChoiceClickListener implements View.OnClickListener {
    public final ReportFragment reportActions;
    public final int choice;
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        ReportFragment.launchImagePicker(this.reportActions, 1, this.choice);
        dialog.dismiss();
    }

    public DialogChoiceClickListener(ReportFragment reportActions, int i, Dialog dialog) {
        super();
        this.reportActions = reportActions;
        this.choice = i;
        this.dialog = dialog;
    }
}
