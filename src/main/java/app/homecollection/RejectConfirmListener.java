/*
 * Validates the comment of an ongoing collection's reject dialog. When the comment is accepted, it
 * closes the dialog and starts the adapter fragment's CancelTask with the collection id and the
 * trimmed comment.
 */
package app.homecollection;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Confirm button of an ongoing collection's reject dialog: a comment is required; with one, the
 * dialog closes and the collection is cancelled with that comment.
 */
public class RejectConfirmListener implements View.OnClickListener {
    public OngoingHcFragment.HcAdapter owner;
    public EditText commentView;
    public int homeCollectionId;
    public Dialog dialog;

    public RejectConfirmListener(OngoingHcFragment.HcAdapter owner, EditText commentView, int homeCollectionId, Dialog dialog) {
        this.owner = owner;
        this.commentView = commentView;
        this.homeCollectionId = homeCollectionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // What counts as empty is decided by the adapter's isEmpty, which receives both the
        // adapter and the field. On true, the dialog stays open with an error.
        if (owner.isEmpty(owner, commentView)) {
            commentView.setError("Please enter a comment.");
            return;
        }
        dialog.dismiss();
        // CancelTask is an inner class of the adapter's fragment, and the text it receives is
        // always trimmed.
        owner.fragment.new CancelTask(homeCollectionId, commentView.getText().toString().trim()).execute();
    }
}
