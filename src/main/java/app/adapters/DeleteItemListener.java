/*
 * Handles the delete choice in a feed item's long-press dialog. It starts a server delete for the
 * item through the owning UpdateCentreAdapter, drops the item from the adapter's list at once
 * without waiting for the server, and closes the dialog.
 */
package app.adapters;

import android.app.Dialog;
import android.view.View;

public class DeleteItemListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int position;
    public final UpdateCentreAdapter owner;

    public DeleteItemListener(UpdateCentreAdapter adapter, int position, Dialog dialog) {
        this.owner = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The id is read before the removal below, because removing shifts the next item into this
        // position.
        this.owner.feedId = this.owner.items.get(this.position).id;
        UpdateCentreAdapter adapter = this.owner;
        adapter.new DeleteFeedTask(adapter.screenName, adapter.feedId, this.position).execute(new Void[0]);
        UpdateCentreAdapter adapter2 = this.owner;
        int position = this.position;
        adapter2.items.remove(position);
        adapter2.notifyItemRangeRemoved(position, 1);
        int size = adapter2.items.size();
        adapter2.notifyItemRangeChanged(position, size);
        adapter2.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
