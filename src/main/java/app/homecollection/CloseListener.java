/*
 * Dismisses AssignedHC's prefDialog. The field is read at tap time, so it must hold the dialog
 * being shown.
 */
package app.homecollection;

import android.view.View;

import com.cyvitia.HomeCollection.AssignedHC;

/**
 * Closes the range dialog of the assigned list without changing the range.
 */
public class CloseListener implements View.OnClickListener {
    public AssignedHC assignedHC;

    public CloseListener(AssignedHC assignedHC) {
        this.assignedHC = assignedHC;
    }

    @Override
    public void onClick(View view) {
        assignedHC.prefDialog.dismiss();
    }
}
