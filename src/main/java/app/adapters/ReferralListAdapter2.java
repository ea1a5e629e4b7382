/*
 * Lists referral names in a RecyclerView, one TextView per row bound from items, and brings items
 * in line with a new list through updateList.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.ui.ReferralItem;

import java.util.List;

public class ReferralListAdapter2 extends RecyclerView.Adapter {

    public List<ReferralItem> items;
    public ReferralListAdapter2(List<ReferralItem> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.referralandorglist,viewGroup,false);
        ReferralViewHolder itemViewHolder = new ReferralViewHolder(itemView);
        return itemViewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReferralViewHolder referralViewHolder = (ReferralViewHolder)holder;
        referralViewHolder.titleText.setText(items.get(position).name);
    }
    public class ReferralViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ReferralViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtReferralList);
        }
    }
    /**
     * Edits items in place, the list reference given to the constructor, notifying each change:
     * removes absent models back to front, inserts missing ones at their new index, then moves
     * each to its target from the end. contains and indexOf use equals, so duplicate models match
     * the first copy.
     */
    public void updateList(List<ReferralItem> list) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final ReferralItem model = items.get(i);
            if (!list.contains(model)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }

        for (int i = 0, count = list.size(); i < count; i++) {
            final ReferralItem model = list.get(i);
            if (!items.contains(model)) {
                items.add(i, model);
                notifyItemInserted(i);
            }
        }

        // Example: items [A,B,C] and list [B,D]: A and C are removed, giving [B]; D is inserted at
        // 1, giving [B,D]; nothing moves.
        for (int toPosition = list.size() - 1; toPosition >= 0; toPosition--) {
            final ReferralItem model = list.get(toPosition);
            final int fromPosition = items.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                items.add(toPosition, items.remove(fromPosition));
                notifyItemMoved(fromPosition, toPosition);
            }
        }
    }
}
