/*
 * Validates the comment typed into a request's reject dialog. With a non-empty comment, it closes
 * the dialog and starts HomeCollectionFragment2's RejectHomeCollectionTask with the trimmed text.
 */
package app.homecollection;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Confirm button of a request's reject dialog: a comment is required; with one, the dialog closes
 * and the request is rejected with that comment.
 */
public class RejectClickListener implements View.OnClickListener {
    public HomeCollectionFragment2 fragment;
    public EditText commentView;
    public int homeCollectionId;
    public Dialog dialog;

    public RejectClickListener(HomeCollectionFragment2 fragment, EditText commentView, int homeCollectionId, Dialog dialog) {
        this.fragment = fragment;
        this.commentView = commentView;
        this.homeCollectionId = homeCollectionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A comment of only spaces trims to length 0 and counts as empty. The dialog then stays
        // open, showing the error on the field, so the user can type again.
        if (commentView.getText().toString().trim().length() == 0) {
            commentView.setError("Please enter a comment.");
            return;
        }
        dialog.dismiss();
        // The task is an inner class of the fragment, hence the qualified new. The comment is read
        // and trimmed again here.
        fragment.new RejectHomeCollectionTask(homeCollectionId, commentView.getText().toString().trim()).execute();
    }
}
