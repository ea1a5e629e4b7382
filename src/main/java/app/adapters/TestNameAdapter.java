/*
 * Shows rows of test ids and names. It brings its own list in line with a new list through
 * separate remove, insert and move passes, each followed by item-level notifications so the
 * RecyclerView can animate the change. Items are matched through contains and indexOf, which use
 * TestItem2's equals.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.ui.TestItem2;
import app.support.RequestBuilder;

import java.util.List;

/**
 * Adapter for test names
 */
public class TestNameAdapter extends RecyclerView.Adapter {

    /**
     * The adapter works on the caller's list itself, so updateItems changes that list too.
     */
    public List<TestItem2> items;

    /** updateItems under the name the search watcher calls. */
    public void updateList(List<TestItem2> list) {
        updateItems(list);
    }

    public void updateItems(List<TestItem2> list) {
        // Removal runs from the end so the indices not yet visited stay valid after each remove.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!list.contains(items.get(i))) {
                TestItem2 remove = items.remove(i);
                notifyItemRangeRemoved(i, 1);
            }
        }

        for (int i = 0, count = list.size(); i < count; i++) {
            TestItem2 item = list.get(i);
            if (!items.contains(item)) {
                // The insert uses the target index, capped at the end of items. Any order left
                // wrong is put right by the move pass.
                int index = Math.min(i, items.size());
                items.add(index, item);
                notifyItemRangeInserted(index, 1);
            }
        }

        // The move pass walks the target list backwards. For example, with items [A, B, C] and
        // list [C, A], B is removed, nothing is inserted, then A moves from 0 to 1, giving [C, A].
        for (int i = list.size() - 1; i >= 0; i--) {
            TestItem2 item = list.get(i);
            int fromPosition = items.indexOf(item);
            int toPosition = Math.min(i, items.size() - 1);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                TestItem2 remove = items.remove(fromPosition);
                items.add(toPosition, remove);
                notifyItemMoved(fromPosition, toPosition);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = RequestBuilder.inflate(viewGroup, R.layout.layoutalltestnamelist, viewGroup, false);
        return new TestNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        TestNameViewHolder holder = (TestNameViewHolder) viewHolder;

        holder.idView.setText(items.get(i).testId);
        holder.nameView.setText(items.get(i).testName);
        holder.priceView.setText("\u20a6 null");
    }

    public TestNameAdapter(List<TestItem2> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the row's three text views so binding skips findViewById.
     */
    public class TestNameViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView idView;
        public TextView priceView;

        public TestNameViewHolder(View itemView) {
            super(itemView);

            idView = (TextView) itemView.findViewById(R.id.txtTestIdList);
            nameView = (TextView) itemView.findViewById(R.id.txtTestNAmeList);
            priceView = (TextView) itemView.findViewById(R.id.txtTestPriceList);
        }
    }
}
