/*
 * Checks for a network connection, then starts the list screen's AssignCollectorTask for the
 * tapped item's id. When offline, the tap only shows a toast.
 */
package app.core.homecollection;

import android.view.View;
import android.widget.Toast;

import com.cyvitia.HomeCollection.UnassignedHCList;

import app.util.AppUtils;

/**
 * "Self assign" on an unassigned collection: the collecting person takes it.
 */
public class SelfAssignClickListener implements View.OnClickListener {
    public final UnassignedHCList.UnassignedAdapter owner;
    public final int position;

    public SelfAssignClickListener(UnassignedHCList.UnassignedAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(owner.context)) {
            Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter's context is the list screen itself.
        UnassignedHCList list = (UnassignedHCList) owner.context;
        // The cast above throws ClassCastException if the adapter was built with any other
        // context. The item is looked up by the position captured when this listener was created.
        list.new AssignCollectorTask(owner.items.get(position).id).execute();
    }
}
