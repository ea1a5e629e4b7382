package app.billing;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button inside the multi-center selection dialog in AddUpdateFragment.
 *
 * Takes the centers selected in the dialog's adapter (feedAdapter.selectedNames),
 * stores them in the fragment's feedTitles list, then starts one OptionSaveTask
 * per selected center name.
 * Finally it dismisses the dialog.
 */
public class MulticenterSubmitClickListener implements View.OnClickListener {

    private final AddUpdateFragment fragment;
    private final Dialog dialog;

    public MulticenterSubmitClickListener(AddUpdateFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // feedTitles now refers to the adapter's own selection list, so later changes to
        // selectedNames also appear in feedTitles.
        fragment.feedTitles = fragment.feedAdapter.selectedNames;
        // Save the item for every center the user selected
        for (int i = 0; i < fragment.feedTitles.size(); i++) {
            // One task per selected centre; with nothing selected no task starts and the dialog
            // just closes.
            fragment.new OptionSaveTask(fragment.feedTitles.get(i)).execute(new Void[0]);
        }
        dialog.dismiss();
    }
}
