/*
 * Starts CollectingPersonViewDetails for the tapped card, passing two extras: the collection id
 * under "homeCollectionId" and the fixed flag 2 under "unassignedFlag". The adapter's context
 * starts the activity.
 */
package app.homecollection;

import android.content.Intent;
import android.view.View;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

/**
 * "View details" on an assigned collection's card opens the collecting person's screen for it.
 */
public class ViewDetailsListener implements View.OnClickListener {
    public final AssignedHC.AssignedHc_Adapter owner;
    public final AssignedHC.AssignedHc_Adapter.CardViewHolder holder;

    public ViewDetailsListener(AssignedHC.AssignedHc_Adapter owner, AssignedHC.AssignedHc_Adapter.CardViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.mContext, CollectingPersonViewDetails.class);
        // The position is read at click time, so the id matches the card's current place in
        // mataData, even after items move.
        intent.putExtra("homeCollectionId", owner.mataData.get(holder.getAdapterPosition()).id);
        // 2: an assigned collection, which can be started and, once started, collected.
        intent.putExtra("unassignedFlag", 2);
        owner.mContext.startActivity(intent);
    }
}
