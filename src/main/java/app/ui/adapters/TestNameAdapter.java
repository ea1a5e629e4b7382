/*
 * Binds each TestSummary to a waiting-list card and decides what a tap on the card does. The
 * adapter keeps the caller's list: updateList empties and refills that same list, then redraws
 * every card. Each bind fills the holder's views from one summary and sets a new click listener.
 * On a tap, that listener turns the summary's ids and names into arrays, then shows a toast, calls
 * the listener or starts SlidingReportView.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.R;
import com.cyvitia.SlidingReportView;

import app.ui.WaitingListFragment;
import app.ui.model.TestSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Waiting-list cards, one per test: its name, how many of its reports have results, and the TAT
 * strip. A tap hands the test's reports to the selection listener, or opens them in the report
 * viewer when there is none.
 */
public class TestNameAdapter extends RecyclerView.Adapter<TestNameAdapter.TestViewHolder> {
    /**
     * Holds the constructor's list itself, so the caller and updateList see and change the same
     * contents.
     */
    public List<TestSummary> items;
    public Context context;
    /**
     * May be null; onClick then starts the report viewer directly.
     */
    public WaitingListFragment.SelectionListener listener;

    public TestNameAdapter(List<TestSummary> items, Context context, WaitingListFragment.SelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /** Shows the given tests in place of the current ones. */
    public void updateList(List<TestSummary> tests) {
        // Copied first because tests may be items itself, and clearing items before reading it
        // would then add nothing back.
        List<TestSummary> shown = new ArrayList<>(tests);
        items.clear();
        items.addAll(shown);
        notifyDataSetChanged();
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself; parent is passed
        // only so the layout parameters apply.
        return new TestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.waitinglistcardview, parent, false));
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, final int position) {
        final TestSummary test = items.get(position);
        holder.nameText.setText(test.testName);
        // Max is the total, the main bar shows signed reports and the secondary bar completed
        // ones; e.g. total 5, signed 2, completed 3 fills 2 of 5 solid and 3 of 5 in the secondary
        // shade.
        holder.progressBar.setMax(test.totalCount);
        holder.progressBar.setProgress(test.signedCount);
        holder.progressBar.setSecondaryProgress(test.completedCount);
        // Completed over total, e.g. "3 / 5"; signed reports do not appear in this text.
        holder.countText.setText(test.completedCount + " / " + test.totalCount);
        holder.criticalText.setVisibility(test.criticalValue > 0 ? View.VISIBLE : View.GONE);
        // Every branch sets visibility, so a recycled card never keeps the strip of its earlier
        // test; 2 gives red, 1 the parsed colour, any other value hides the strip.
        if (test.tatStatus == 2) {
            holder.tatLayout.setVisibility(View.VISIBLE);
            holder.tatLayout.setBackgroundColor(Color.RED);
        } else if (test.tatStatus == 1) {
            holder.tatLayout.setVisibility(View.VISIBLE);
            holder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
        } else {
            holder.tatLayout.setVisibility(View.GONE);
        }
        // Set again on every bind, replacing the old listener, so a reused card acts on the test
        // now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxed element by element into the primitive array that both the listener and
                // the intent extra take.
                int[] reportIds = new int[test.labReportIds.size()];
                String[] names = test.patientNames.toArray(new String[0]);
                for (int i = 0; i < reportIds.length; i++) reportIds[i] = test.labReportIds.get(i);
                // The count of report ids alone decides this branch; when it is zero the toast is
                // the only effect.
                if (reportIds.length == 0) {
                    Toast.makeText(v.getContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onSelectionSet(reportIds, names, test.testName);
                } else {
                    Intent intent = new Intent(v.getContext(), SlidingReportView.class);
                    intent.putExtra("Array_Report_ID", reportIds);
                    intent.putExtra("Array_Report_Name", names);
                    intent.putExtra("Name", test.testName);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TestViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, countText, criticalText;
        public ProgressBar progressBar;
        public LinearLayout tatLayout;

        public TestViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtViewPatientName);
            countText = (TextView) itemView.findViewById(R.id.txtViewCount);
            criticalText = (TextView) itemView.findViewById(R.id.txtViewCriticalValues);
            progressBar = (ProgressBar) itemView.findViewById(R.id.testProgress);
            tatLayout = (LinearLayout) itemView.findViewById(R.id.layoutTAT);
        }
    }
}
