/*
 * Approves one request from the requests tab. It checks connectivity with the adapter's context,
 * then runs the adapter's inner ApproveTask with the id of the request at this row.
 */
package app.homecollection;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

/**
 * "Approve" on a home collection request: the request is confirmed and moves to the unassigned
 * collections.
 */
public class ApproveClickListener implements View.OnClickListener {
    public final HomeCollectionFragment2.HomeCollectionAdapter owner;
    public final int position;

    public ApproveClickListener(HomeCollectionFragment2.HomeCollectionAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(owner.context)) {
            Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }
        // The id is read from owner.items at tap time, so position must still be within the list.
        owner.new ApproveTask(owner.items.get(position).id).execute();
    }
}
