/*
 * Builds a tel: URI from the tapped item's mobile number and starts ACTION_VIEW with it. The
 * system resolves that to a dialer without placing the call.
 */
package app.core.homecollection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvitia.HomeCollection.UnassignedHCList;

/**
 * The contact icon of an unassigned collection opens the dialer with the patient's number.
 */
public class ContactClickListener implements View.OnClickListener {
    public final UnassignedHCList.UnassignedAdapter owner;
    public final int position;

    public ContactClickListener(UnassignedHCList.UnassignedAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The number is concatenated exactly as stored, with no checking or formatting.
        intent.setData(Uri.parse("tel:" + owner.items.get(position).mobile));
        owner.context.startActivity(intent);
    }
}
