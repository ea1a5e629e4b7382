/*
 * One click handler shared by five home collection adapters. Each public constructor picks its
 * adapter's list, the target screen and an optional extra name, then delegates to the private
 * constructor. onClick builds an intent carrying homeCollectionId plus that extra and starts the
 * screen from the tapped view's context.
 */
package app.homecollection;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.HomeCollection.CollectingPersonViewDetails;
import com.cyvitia.HomeCollection.CompletedHCList;
import com.cyvitia.HomeCollection.ViewDetailsActivity;

import java.util.ArrayList;

import app.ui.HomeCollection;

/**
 * A tap on a home collection card opens its details: the collecting person's own screen for an
 * assigned collection, the details screen for the other lists (as a request for the requests tab,
 * with the collecting person for the ongoing tab).
 */
public class CardClickListener implements View.OnClickListener {
    public final ArrayList<HomeCollection> items;
    public final int position;
    public final RecyclerView.ViewHolder holder;
    public final Class<?> screen;
    /**
     * flagName is null for the completed and unassigned lists, so their intents carry only
     * homeCollectionId.
     */
    public final String flagName;

    public CardClickListener(AssignedHC.AssignedHc_Adapter owner, AssignedHC.AssignedHc_Adapter.CardViewHolder holder) {
        // The -1 is never used as an index, because this path always passes a holder and onClick
        // asks the holder for the position.
        this(owner.mataData, -1, holder, CollectingPersonViewDetails.class, "unassignedFlag");
    }

    public CardClickListener(CompletedHCList.HcAdapter owner, int position) {
        this(owner.items, position, null, ViewDetailsActivity.class, null);
    }

    public CardClickListener(HomeCollectionFragment.HomeCollectionAdapter owner, int position) {
        this(owner.items, position, null, ViewDetailsActivity.class, null);
    }

    public CardClickListener(HomeCollectionFragment2.HomeCollectionAdapter owner, int position) {
        this(owner.items, position, null, ViewDetailsActivity.class, "requestFlag");
    }

    public CardClickListener(OngoingHcFragment.HcAdapter owner, int position) {
        this(owner.items, position, null, ViewDetailsActivity.class, "ongoingTab");
    }

    private CardClickListener(ArrayList<HomeCollection> items, int position, RecyclerView.ViewHolder holder,
                              Class<?> screen, String flagName) {
        this.items = items;
        this.position = position;
        this.holder = holder;
        this.screen = screen;
        this.flagName = flagName;
    }

    @Override
    public void onClick(View view) {
        // A holder gives the row's position at the time of the tap.
        int at = holder != null ? holder.getAdapterPosition() : position;
        Intent intent = new Intent(view.getContext(), screen);
        // getAdapterPosition() returns -1 (NO_POSITION) while a row is being removed, and
        // items.get(-1) would then throw.
        intent.putExtra("homeCollectionId", items.get(at).id);
        if (flagName != null) {
            // unassignedFlag 2 is an assigned collection; requestFlag and ongoingTab are 1.
            intent.putExtra(flagName, "unassignedFlag".equals(flagName) ? 2 : 1);
        }
        view.getContext().startActivity(intent);
    }
}
