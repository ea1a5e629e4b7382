/*
 * Records the chosen filter label on the adapter screen and its position in the Department holder.
 * ReportRunClickListener later uses filterLabel to look up the department id, and uses filterIndex
 * when saving the insight.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ui.Department;

public class SpinnerDescListener implements AdapterView.OnItemSelectedListener {
    public final InsightsAdapter screen;
    public final ArrayAdapter adapter;
    public final Department selectionHolder;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The cast assumes the spinner's items are strings.
        screen.filterLabel = (String) adapter.getItem(i);
        selectionHolder.filterIndex = i;
    }

    public SpinnerDescListener(InsightsAdapter screen, ArrayAdapter adapter, Department selectionHolder) {
        this.screen = screen;
        this.adapter = adapter;
        this.selectionHolder = selectionHolder;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
