package app.billing;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import java.util.ArrayList;
import java.util.Date;

import app.adapters.LoginNameListAdapter;
import app.ui.FeedItem;
import app.support.RequestBuilder;

/**
 * Submit button in AddUpdateFragment.
 *
 * Validates that both the title and description fields are filled.  If validation
 * fails, sets an inline error on each empty field and stops.
 *
 * Pre-conditions checked:
 *   1. titleInput is not empty — "Please enter title"
 *   2. descriptionInput is not empty — "Please enter description"
 *   3. category != 0 — "Please select a category!"
 *
 * Fields written:
 *   selectedOrg     — current date/time as a string
 *   title           — title text
 *   description     — description text
 *
 * When userType > 1, a dialog lists the centre names (labNames / labIds) and its
 * close button starts one OptionSaveTask per selected centre
 * (MulticenterSubmitClickListener).  Otherwise a single OptionSaveTask is started
 * for user.loginName.
 */
public class SubmitReportClickListener implements View.OnClickListener {

    private final AddUpdateFragment fragment;

    public SubmitReportClickListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // With an empty title the description is checked too, so both errors can show at once.
        // Either way the handler stops here.
        if (AddUpdateFragment.isEmpty(fragment, fragment.titleInput)) {
            fragment.titleInput.setError("Please enter title");
            if (AddUpdateFragment.isEmpty(fragment, fragment.descriptionInput)) {
                fragment.descriptionInput.setError("Please enter description");
            }
            return;
        }

        // Only reached with a filled title, so this flags just the description.
        if (AddUpdateFragment.isEmpty(fragment, fragment.descriptionInput)) {
            fragment.descriptionInput.setError("Please enter description");
            return;
        }

        // Holds the default Date.toString() text in the device time zone, not a formatted date.
        fragment.selectedOrg = String.valueOf(new Date());
        fragment.title = fragment.titleInput.getText().toString();
        fragment.description = fragment.descriptionInput.getText().toString();

        // This check runs after the three fields are copied, so a missing category still leaves
        // selectedOrg, title and description updated.
        if (fragment.category == 0) {
            Toast.makeText(fragment.getActivity().getApplicationContext(),
                    "Please select a category!", Toast.LENGTH_LONG).show();
            return;
        }

        // Multi-centre user: open picker dialog
        if (fragment.userType > 1) {
            Dialog dialog = new Dialog(fragment.getActivity());
            TextView closeBtn = (TextView) RequestBuilder.inflateDialogView(dialog, 1,
                    R.layout.dialogmulticentershowupdate, R.id.tvClose);
            fragment.recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerMulticenterNameList);
            fragment.recyclerView.setHasFixedSize(true);

            fragment.layoutManager = new LinearLayoutManager(fragment.context);
            fragment.layoutManager.setOrientation(1);
            fragment.recyclerView.setLayoutManager(fragment.layoutManager);
            // A fresh list on every submit, so reopening the picker does not repeat earlier
            // centres.
            fragment.feedList = new ArrayList<FeedItem>();

            // The loop walks labNames, so labIds must have at least as many entries or indexing
            // throws.
            for (int i = 0; i < fragment.labNames.length; i++) {
                FeedItem item = new FeedItem();
                item.name = fragment.labNames[i];
                item.id = fragment.labIds[i];
                item.loginName = fragment.labTokens[i];
                fragment.feedList.add(item);
            }

            fragment.feedAdapter = new LoginNameListAdapter(fragment.context, fragment.feedList);
            fragment.recyclerView.setAdapter(fragment.feedAdapter);

            // Saving waits for the picker's close view; tapping it starts one task per selected
            // centre.
            closeBtn.setOnClickListener(new MulticenterSubmitClickListener(fragment, dialog));
            dialog.show();
        } else {
            // Single-centre user: save directly
            fragment.new OptionSaveTask(fragment.user.loginName).execute(new Void[0]);
        }
    }
}
