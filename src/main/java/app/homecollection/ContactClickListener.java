/*
 * One dialer handler for three adapters that share the HomeCollection list type. Each public
 * constructor hands its adapter's items and the row position to the private one. The number is
 * read from that list when tapped, so position must still be in range then.
 */
package app.homecollection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvitia.HomeCollection.CompletedHCList;

import java.util.ArrayList;

import app.ui.HomeCollection;

/**
 * The contact icon of a home collection card opens the dialer with the patient's number.
 */
public class ContactClickListener implements View.OnClickListener {
    public final ArrayList<HomeCollection> items;
    public final int position;

    public ContactClickListener(HomeCollectionFragment.HomeCollectionAdapter owner, int position) {
        this(owner.items, position);
    }

    public ContactClickListener(HomeCollectionFragment2.HomeCollectionAdapter owner, int position) {
        this(owner.items, position);
    }

    public ContactClickListener(CompletedHCList.HcAdapter owner, int position) {
        this(owner.items, position);
    }

    private ContactClickListener(ArrayList<HomeCollection> items, int position) {
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in but places no
        // call; a mobile of 12345 becomes tel:12345.
        intent.setData(Uri.parse("tel:" + items.get(position).mobile));
        view.getContext().startActivity(intent);
    }
}
