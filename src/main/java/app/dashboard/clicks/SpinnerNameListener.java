/*
 * Stores the chosen spinner item as the owner's endDate and its position as nameIndex in the
 * Department holder. Clearing the selection keeps both previous values.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ui.Department;

public class SpinnerNameListener implements AdapterView.OnItemSelectedListener {
    public final InsightsAdapter owner;
    public final ArrayAdapter adapter;
    public final Department selectionHolder;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The item is cast to String, so the ArrayAdapter must hold strings, and i indexes that
        // same adapter.
        owner.endDate = (String) adapter.getItem(i);
        selectionHolder.nameIndex = i;
    }

    public SpinnerNameListener(InsightsAdapter owner, ArrayAdapter adapter, Department selectionHolder) {
        this.owner = owner;
        this.adapter = adapter;
        this.selectionHolder = selectionHolder;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
