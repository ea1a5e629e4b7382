/*
 * Shows a list of COVID test records as cards, each with the test name and its automatic sample
 * ID, and hands card taps to a CovidTestClickListener. The adapter keeps the record list it is
 * given and reads it at bind time, so row positions follow that list. Taps do nothing unless a
 * callback has been set on the public callback field.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.R;

import app.support.RequestBuilder;
import app.ui.CovidTestRecord;

import java.util.ArrayList;

public class CovidTestAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes the caller makes to this list show up on the next bind once
     * the adapter is notified.
     */
    public ArrayList<CovidTestRecord> items;
    /**
     * Left null by the constructor; the click listener checks it and does nothing while it is
     * null.
     */
    public CovidTestListener callback;

    public interface CovidTestListener {
    }

    public CovidTestAdapter(Context context, ArrayList<CovidTestRecord> records) {
        super();
        this.items = records;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RequestBuilder.inflate(parent, R.layout.covid_test_item,parent,false);
        return new CovidTestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CovidTestViewHolder viewHolder = (CovidTestViewHolder) holder;

        CovidTestRecord item = items.get(position);
        // set values
        viewHolder.testName.setText(item.testName);
        // A sample ID of "A12" is shown as "Sample ID: A12".
        viewHolder.sampleIdText.setText(String.format("Sample ID: %s",item.autoSampleId));

        // A new listener is made on every bind so it carries the record now at this position.
        viewHolder.card.setOnClickListener(new CovidTestClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CovidTestViewHolder extends RecyclerView.ViewHolder {

        public TextView testName, sampleIdText;
        public MaterialCardView card;

        public CovidTestViewHolder(@NonNull View itemView) {
            super(itemView);
            testName = (TextView) itemView.findViewById(R.id.covid_testName);
            sampleIdText = (TextView) itemView.findViewById(R.id.covid_autosampleId);
            card = (MaterialCardView) itemView.findViewById(R.id.covid_test_item_card);
        }
    }
}
