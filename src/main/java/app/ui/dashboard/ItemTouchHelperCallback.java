/*
 * Connects ItemTouchHelper gestures to an ItemTouchAdapter. A drag becomes onItemMove with the two
 * adapter positions and a swipe becomes onItemSwiped. Holders that implement ItemTouchViewHolder
 * are told when a gesture picks them up and when it lets them go.
 */
package app.ui.dashboard;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.ItemTouchAdapter;
import app.dashboard.ItemTouchViewHolder;

/**
 * Lets the insight cards be reordered by a long-press drag up or down and removed by a swipe to
 * either side, handing each move and swipe to the list's adapter.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter adapter;

    public ItemTouchHelperCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags come first and swipe flags second; START and END follow layout direction, so
        // both horizontal swipes count.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Passing back the adapter's answer lets it refuse a move; the helper counts the move as
        // made only on true.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any state other than idle, whether drag or swipe, selects the holder; the end of the
        // gesture goes to clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
