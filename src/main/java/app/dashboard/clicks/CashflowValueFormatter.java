/*
 * The fill rule for the cash flow line chart. Every data set gets the same fixed fill boundary,
 * whatever values it holds and whatever range the chart shows.
 */
package app.dashboard.clicks;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;

/**
 * Fills the cash flow line down to -10, as the online payment chart of the same page does.
 */
public class CashflowValueFormatter implements FillFormatter {
    public final FinanceMultiCentreFragment fragment;

    public CashflowValueFormatter(FinanceMultiCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
        return -10;
    }
}
