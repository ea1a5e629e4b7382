/*
 * Holds no state of its own: it reads and writes the activity's submitStage, title, description
 * and multi-centre list fields, so the activity's submitStage decides what each tap does. For
 * several centres, the dialog's close control gets an UploadAllListener built with the dialog. For
 * one centre, the activity's PostFeedTask runs directly.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AddCentreFeedActivity;
import com.cyvitia.R;

import java.util.ArrayList;

import app.adapters.LoginNameListAdapter;

/**
 * Submit button of a new feed post. The first tap checks that title and description are filled
 * and moves to the confirm step (submitStage 1, which back undoes); the second tap posts. A user
 * of several centres picks the centres first, and the post goes to each with its token.
 */
public class AddCentreFeedSubmitListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddCentreFeedSubmitListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.submitStage == 0) {
            boolean titleBlank = AddCentreFeedActivity.isTextBlank(activity, activity.titleEditText);
            boolean descriptionBlank = AddCentreFeedActivity.isTextBlank(activity, activity.descriptionEditText);
            // Both fields are checked before returning, so each blank one shows its own error on
            // the same tap.
            if (titleBlank) {
                activity.titleEditText.setError("Please enter title");
            }
            if (descriptionBlank) {
                activity.descriptionEditText.setError("Please enter description");
            }
            if (titleBlank || descriptionBlank) {
                return;
            }
            // The stored values are the raw field text, not trimmed.
            activity.title = activity.titleEditText.getText().toString();
            activity.description = activity.descriptionEditText.getText().toString();
            activity.submitStage = 1;
            activity.submitButton.setText("Post Update");
            // Returning here means the first valid tap never posts; only the relabelled button's
            // next tap reaches the code below.
            return;
        }
        if (activity.userType > 1) {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogmulticentershowupdate);
            activity.recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerMulticenterNameList);
            activity.layoutManager = new LinearLayoutManager(activity);
            activity.recyclerView.setLayoutManager(activity.layoutManager);
            activity.feedItems = new ArrayList<FeedItem>();
            // labels and names are read at the same index, so names must hold at least as many
            // entries as labels.
            for (int i = 0; i < activity.labels.length; i++) {
                FeedItem item = new FeedItem();
                item.name = activity.labels[i];
                item.loginName = activity.names[i];
                activity.feedItems.add(item);
            }
            // Each tap builds a new list and adapter, replacing the ones the activity held.
            activity.adapter = new LoginNameListAdapter(activity, activity.feedItems);
            activity.recyclerView.setAdapter(activity.adapter);
            ((TextView) dialog.findViewById(R.id.tvClose)).setOnClickListener(new UploadAllListener(activity, dialog));
            dialog.show();
        } else {
            // The current session's token is handed to the task as it is built; the task is an
            // inner class of the activity.
            activity.new PostFeedTask(activity.userSession.token).execute();
        }
    }
}
