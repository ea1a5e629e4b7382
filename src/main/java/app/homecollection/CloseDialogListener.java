/*
 * Dismisses one of two dialogs, depending on which constructor built the listener.
 */
package app.homecollection;

import android.app.Dialog;
import android.view.View;

import com.cyvitia.HomeCollection.CompletedHCList;

/**
 * Closes a dialog: the range dialog of the completed list, or the reject dialog of the
 * unassigned tab (its back button).
 */
public class CloseDialogListener implements View.OnClickListener {
    public Dialog dialog;
    /**
     * Only the first constructor sets completedList. The second sets dialog instead. onClick
     * dismisses completedList's prefDialog when completedList is non-null, and otherwise dismisses
     * dialog.
     */
    public CompletedHCList completedList;

    public CloseDialogListener(CompletedHCList completedList) {
        this.completedList = completedList;
    }

    public CloseDialogListener(HomeCollectionFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (completedList != null) {
            completedList.prefDialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
