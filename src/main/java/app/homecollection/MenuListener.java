/*
 * Builds the popup for one assigned collection's card from the shared option menu, hiding
 * reassign, reject and cancel so that only unassign remains. Choosing unassign checks the network
 * first. When offline it shows a toast; when online it opens the unassign dialog for the item's
 * id. The item is looked up by the position stored when the listener was made.
 */
package app.homecollection;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.R;

import app.util.AppUtils;

/**
 * Options of an assigned collection's card: the collecting person may only unassign it.
 */
public class MenuListener implements View.OnClickListener {
    public final AssignedHC.AssignedHc_Adapter owner;
    /**
     * Adapter index captured at construction; it is read only when unassign is picked.
     */
    public final int position;

    public MenuListener(AssignedHC.AssignedHc_Adapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(owner.mContext, view, Gravity.RIGHT);
        popup.getMenuInflater().inflate(R.menu.menu_hc_option, popup.getMenu());
        Menu menu = popup.getMenu();
        menu.findItem(R.id.reassign).setVisible(false);
        menu.findItem(R.id.reject).setVisible(false);
        menu.findItem(R.id.cancel).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.unassign) {
                    if (!AppUtils.isNetworkAvailable(owner.mContext)) {
                        Toast.makeText(owner.mContext, "You are offline", Toast.LENGTH_SHORT).show();
                    } else {
                        // The adapter's context is cast to AssignedHC, so the adapter must have
                        // been given that activity as its context, or the cast throws
                        // ClassCastException.
                        AssignedHC.showUnassignDialog((AssignedHC) owner.mContext, owner.mataData.get(position).id);
                    }
                }
                // Returning true marks every item click as handled, including any other item that
                // was left visible.
                return true;
            }
        });
        popup.show();
    }
}
