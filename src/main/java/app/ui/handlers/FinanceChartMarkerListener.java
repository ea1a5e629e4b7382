/*
 * Reacts to a chart value selection by reading the revenue pie chart's marker view; clearing the
 * selection does nothing.
 */
package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class FinanceChartMarkerListener implements OnChartValueSelectedListener {
    private final Finance_new_activity activity;

    public FinanceChartMarkerListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // The marker view is fetched but not kept, and nothing else on the activity changes here.
        activity.revenuePieChart.getMarkerView();
    }

    @Override
    public void onNothingSelected() {
    }
}
