/*
 * Validates and submits the unassign dialog of the assigned collection list. Input is checked
 * through AssignedHC's static isCommentEmpty, and the work is done by AssignedHC's inner
 * UnassignHc task.
 */
package app.homecollection;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cyvitia.HomeCollection.AssignedHC;

/**
 * Confirm button of the unassign dialog: a comment is required; with one, the dialog closes and
 * the collection is unassigned from the collecting person.
 */
public class CancelAssignListener implements View.OnClickListener {
    public AssignedHC assignedHC;
    public EditText commentView;
    public int homeCollectionId;
    public Dialog dialog;

    public CancelAssignListener(AssignedHC assignedHC, EditText commentView, int homeCollectionId, Dialog dialog) {
        this.assignedHC = assignedHC;
        this.commentView = commentView;
        this.homeCollectionId = homeCollectionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // When the comment is empty, the error shows on the field and the method returns, leaving
        // the dialog open for the user to type one.
        if (AssignedHC.isCommentEmpty(assignedHC, commentView)) {
            commentView.setError("Please enter a comment.");
            return;
        }
        dialog.dismiss();
        // The dialog closes before the task starts, and the comment is trimmed of surrounding
        // spaces before it is sent.
        assignedHC.new UnassignHc(homeCollectionId, commentView.getText().toString().trim()).execute();
    }
}
