/*
 * Opens the details screen for one ongoing home collection.
 */
package app.homecollection;

import android.content.Intent;
import android.view.View;

import com.cyvitia.HomeCollection.ViewDetailsActivity;

public class ViewDetailsClickListener implements View.OnClickListener {
    public final OngoingHcFragment.HcAdapter owner;
    public final int position;

    public ViewDetailsClickListener(OngoingHcFragment.HcAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, ViewDetailsActivity.class);
        // The screen receives the collection id under "homeCollectionId" and "ongoingTab" set to
        // 1, which marks it as opened from the ongoing list.
        intent.putExtra("homeCollectionId", owner.items.get(position).id);
        intent.putExtra("ongoingTab", 1);
        // The activity is started from the adapter's context, not from the fragment.
        owner.context.startActivity(intent);
    }
}
