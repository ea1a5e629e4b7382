/*
 * Binds each TestGroup to a row that holds a nested RecyclerView. Every bind builds a new
 * CovidTestAdapter over the group's tests, and routes row taps and the print button to the shared
 * listener field.
 */
package app.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;

import app.adapters.CovidTestAdapter;
import app.adapters.CovidTestSelectListener;
import app.core.model.TestGroup;
import app.support.RequestBuilder;

import java.util.ArrayList;

/**
 * Lists an order's tests grouped by sample type: each row names the sample type, lists its tests
 * (a tap on a test goes through CovidTestSelectListener to listener) and has a print action.
 */
public class TestGroupAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<TestGroup> groups;
    /**
     * Set by the owner after the adapter is built. While it is null, row taps and print taps do
     * nothing.
     */
    public ItemListener listener;

    /**
     * Both callbacks get the position and group captured when the row was bound.
     */
    public interface ItemListener {
        void onPrintClicked(int position, TestGroup testGroup);

        void onItemClacked(int position, TestGroup testGroup);
    }

    public TestGroupAdapter(Context context, ArrayList<TestGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates test_group_item for a new row. The view holder looks up its three child views
        // once, so binds don't search the layout again.
        View view = RequestBuilder.inflate(viewGroup, R.layout.test_group_item, viewGroup, false);
        return new TestGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TestGroupViewHolder holder = (TestGroupViewHolder) viewHolder;
        final TestGroup group = groups.get(position);
        holder.sampleType.setText(group.sampleType);

        // A new nested adapter is made on every bind, so a recycled row never keeps the previous
        // group's tests. Its callback sends test taps back through this adapter.
        CovidTestAdapter testAdapter = new CovidTestAdapter(context, group.tests);
        testAdapter.callback = new CovidTestSelectListener(this);
        holder.tests.setAdapter(testAdapter);
        // The layout manager is replaced on every bind too, including on recycled holders.
        holder.tests.setLayoutManager(new LinearLayoutManager(context));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClacked(position, group);
            }
        });
        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPrintClicked(position, group);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts groups rather than tests, so a group with three tests still takes one row.
        return groups.size();
    }

    /**
     * Caches the sample type label, the print button and the nested test list for one row.
     */
    public class TestGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView sampleType;
        public Button print;
        public RecyclerView tests;

        public TestGroupViewHolder(View itemView) {
            super(itemView);
            sampleType = (TextView) itemView.findViewById(R.id.group_sample_type);
            print = (Button) itemView.findViewById(R.id.group_print);
            tests = (RecyclerView) itemView.findViewById(R.id.group_tests);
        }
    }
}
