/*
 * Shares a feed item through the system share sheet, with the item's title as the subject and its
 * description as the text. It then closes the dialog.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class ShareItemListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int position;
    public final UpdateCentreAdapter owner;

    public ShareItemListener(UpdateCentreAdapter adapter, int position, Dialog dialog) {
        this.owner = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.SUBJECT", this.owner.items.get(this.position).title);
        shareIntent.putExtra("android.intent.extra.TEXT", this.owner.items.get(this.position).description);
        // createChooser makes the picker appear every time, even when a default app is set for
        // plain-text sends.
        this.owner.context.startActivity(Intent.createChooser(shareIntent, "Share"));
        this.dialog.dismiss();
    }
}
