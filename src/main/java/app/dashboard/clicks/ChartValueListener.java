/*
 * Listens for selections on the finance fragment's revenue chart. Selecting a value fetches the
 * chart's marker view through the owner, and clearing the selection does nothing.
 */
package app.dashboard.clicks;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class ChartValueListener implements OnChartValueSelectedListener {
    public final FinanceMultiCentreFragment owner;

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {
        owner.revenueChart.getMarkerView();
    }

    public ChartValueListener(FinanceMultiCentreFragment owner) {
        this.owner = owner;
    }
}
