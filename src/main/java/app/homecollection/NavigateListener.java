/*
 * Opens a map route to the stored location of the tapped card's collection. It fires an
 * ACTION_VIEW intent, so the system picks the app that handles the map address.
 */
package app.homecollection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvitia.HomeCollection.AssignedHC;

/**
 * "Navigate" on an assigned collection's card opens a map route to the patient's location.
 */
public class NavigateListener implements View.OnClickListener {
    public final AssignedHC.AssignedHc_Adapter owner;
    public final AssignedHC.AssignedHc_Adapter.CardViewHolder holder;

    public NavigateListener(AssignedHC.AssignedHc_Adapter owner, AssignedHC.AssignedHc_Adapter.CardViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, so it follows later moves in the list. The latLong
        // text is appended to the address exactly as stored.
        String latLong = owner.mataData.get(holder.getAdapterPosition()).latLong;
        owner.mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + latLong)));
    }
}
