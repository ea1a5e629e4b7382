/*
 * Builds the popup for one home collection request's card from the shared option menu, hiding
 * reassign, unassign and cancel so that only reject remains. Choosing reject checks the network
 * first. When offline it shows a toast; when online it opens HomeCollectionFragment2's reject
 * dialog for the item's id. The item is found by the position stored at construction.
 */
package app.homecollection;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.cyvitia.R;

import app.util.AppUtils;

/**
 * Options of a home collection request's card: a request may only be rejected.
 */
public class OptionsClickListener implements View.OnClickListener {
    public final HomeCollectionFragment2.HomeCollectionAdapter owner;
    /**
     * Adapter index captured when the listener was made; it is read only when reject is picked.
     */
    public final int position;

    public OptionsClickListener(HomeCollectionFragment2.HomeCollectionAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(owner.context, view, Gravity.RIGHT);
        popup.getMenuInflater().inflate(R.menu.menu_hc_option, popup.getMenu());
        Menu menu = popup.getMenu();
        menu.findItem(R.id.reassign).setVisible(false);
        menu.findItem(R.id.unassign).setVisible(false);
        menu.findItem(R.id.cancel).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.reject) {
                    if (!AppUtils.isNetworkAvailable(owner.context)) {
                        Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        // showRejectDialog is static and receives the adapter's fragment
                        // explicitly, together with the id of the item at the stored position.
                        HomeCollectionFragment2.showRejectDialog(owner.fragment, owner.items.get(position).id);
                    }
                }
                // Returning true marks every item click as handled, whichever item it was.
                return true;
            }
        });
        popup.show();
    }
}
