/*
 * Handles the options menu on rows of the home-collection list. It hides "reassign" and "reject"
 * from the shared menu. When online, "cancel" hands the row's collection id to the fragment's
 * static reject dialog; offline, it shows a toast.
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

public class HomeCollectionOptionsListener implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter owner;
    /**
     * Index of the row whose options were tapped; the item is looked up from the adapter's list
     * only when "cancel" is chosen.
     */
    public final int position;

    public HomeCollectionOptionsListener(HomeCollectionFragment.HomeCollectionAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(owner.fragment.getActivity(), view, Gravity.RIGHT);
        popup.getMenuInflater().inflate(R.menu.menu_hc_option, popup.getMenu());

        Menu menu = popup.getMenu();
        // "unassign" stays visible, but no case handles it, so picking it does nothing.
        menu.findItem(R.id.reassign).setVisible(false);
        menu.findItem(R.id.reject).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.cancel:
                        if (!AppUtils.isOnline(owner.context))
                            Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
                        else
                            HomeCollectionFragment.showRejectDialog(owner.fragment,
                                    owner.items.get(position).id);
                        break;
                }
                // Every menu click is reported as handled, whether or not a case matched.
                return true;
            }
        });
        popup.show();
    }
}
