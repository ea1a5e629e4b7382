/*
 * Shows organization names in a RecyclerView and updates them in place against a new list, issuing
 * per-item notifications. items is the list given to the constructor and is edited directly.
 * contains and indexOf compare entries with OrganizationItem's equals.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.ui.OrganizationItem;

import java.util.List;

public class ReferralListAdapter extends RecyclerView.Adapter {
    public List<OrganizationItem> items;

    public class ReferralViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public ReferralViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.txtReferralList);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ReferralListAdapter(List<OrganizationItem> list) {
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReferralViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.referralandorglist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((ReferralViewHolder) holder).titleText.setText(items.get(i).name);
    }

    /** updateItems under the name the search watcher calls. */
    public void updateList(List<OrganizationItem> list) {
        updateItems(list);
    }

    // Brings the list in line with the given one: removals, then insertions, then moves.
    public void updateItems(List<OrganizationItem> list) {
        // Walks backwards so that each removal does not shift indexes still to be checked.
        for (int size = items.size() - 1; size >= 0; size--) {
            if (!list.contains(items.get(size))) {
                OrganizationItem remove = items.remove(size);
                notifyItemRangeRemoved(size, 1);
            }
        }
        int size2 = list.size();
        for (int i = 0; i < size2; i++) {
            OrganizationItem organizationItem = list.get(i);
            // Each missing item is inserted at its own index in list.
            if (!items.contains(organizationItem)) {
                items.add(i, organizationItem);
                notifyItemRangeInserted(i, 1);
            }
        }
        // A backward pass moves each item to its index in list. Example: with items [A,B,C] and
        // list [C,A,D], removal gives [A,C], insertion puts D at 2 for [A,C,D], then A moves from
        // 0 to 1, giving [C,A,D].
        for (int size3 = list.size() - 1; size3 >= 0; size3--) {
            OrganizationItem organizationItem2 = list.get(size3);
            int indexOf = items.indexOf(organizationItem2);
            if (indexOf >= 0 && indexOf != size3) {
                items.add(size3, items.remove(indexOf));
                notifyItemMoved(indexOf, size3);
            }
        }
    }
}
