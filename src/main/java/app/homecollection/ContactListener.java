/*
 * Dialer handler for the assigned list, whose adapter keeps its collections in mataData rather
 * than items.
 */
package app.homecollection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvitia.HomeCollection.AssignedHC;

/**
 * The contact icon of an assigned collection opens the dialer with the patient's number.
 */
public class ContactListener implements View.OnClickListener {
    public final AssignedHC.AssignedHc_Adapter owner;
    public final int position;

    public ContactListener(AssignedHC.AssignedHc_Adapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + owner.mataData.get(position).mobile));
        // The activity is started from the adapter's mContext, not from the tapped view's context.
        owner.mContext.startActivity(intent);
    }
}
