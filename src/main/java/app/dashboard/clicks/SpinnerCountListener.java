/*
 * Records the spinner's selected position in the Department holder as centreIndex. The adapter
 * passed in is not kept, and clearing the selection leaves the last index in place.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.AdapterView;

import app.ui.Department;

public class SpinnerCountListener implements AdapterView.OnItemSelectedListener {
    public final Department selectionHolder;

    public SpinnerCountListener(InsightsAdapter adapter, Department selectionHolder) {
        this.selectionHolder = selectionHolder;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        selectionHolder.centreIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
