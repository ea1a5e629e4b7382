/*
 * Opens the messaging app with a feed item's title and description as the message body. When that
 * succeeds it logs a share event to Crashlytics Answers, and it then closes the dialog.
 */
package app.adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;

public class SmsShareListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int position;
    public final UpdateCentreAdapter owner;

    public SmsShareListener(UpdateCentreAdapter adapter, int position, Dialog dialog) {
        this.owner = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent smsIntent = new Intent("android.intent.action.VIEW");
        smsIntent.setType("vnd.android-dir/mms-sms");
        // Title and description are joined by a blank line, so they arrive as two paragraphs in
        // the message.
        smsIntent.putExtra("sms_body", this.owner.items.get(this.position).title + "\n\n" + this.owner.items.get(this.position).description);
        try {
            // The event is logged only after startActivity returns, so a missing messaging app
            // records no share.
            this.owner.context.startActivity(smsIntent);
            Answers analytics = Answers.getInstance();
            ShareEvent shareEvent = new ShareEvent();
            shareEvent.putMethod("Message");
            shareEvent.putContentType("centre feed");
            String feedTitle = this.owner.items.get(this.position).title;
            shareEvent.putCustomAttribute("Feed Title", feedTitle);
            analytics.logShare(shareEvent);
        } catch (ActivityNotFoundException e) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.owner.context, "No messenger found", 1).show();
        }
        this.dialog.dismiss();
    }
}
