/*
 * Starts the collecting person details screen for the tapped unassigned collection, passing the
 * collection's id and a flag.
 */
package app.core.homecollection;

import android.content.Intent;
import android.view.View;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;
import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * A tap on an unassigned collection opens it for the collecting person, to read only: it cannot
 * be started before it is assigned.
 */
public class CardClickListener implements View.OnClickListener {
    public final UnassignedHCList.UnassignedAdapter owner;
    public final int position;

    public CardClickListener(UnassignedHCList.UnassignedAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, CollectingPersonViewDetails.class);
        // The item is looked up by the position captured when the listener was built, so this
        // reads the item at that index in the adapter's current list.
        intent.putExtra("homeCollectionId", owner.items.get(position).id);
        // The value 1 marks the collection as unassigned for the details screen.
        intent.putExtra("unassignedFlag", 1);
        owner.context.startActivity(intent);
    }
}
