/*
 * Handles selection events from the company pie chart on the finance screen. Selecting a value
 * only fetches that chart's marker view, and clearing the selection does nothing.
 */
package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class FinanceUpperChartListener implements OnChartValueSelectedListener {
   public final Finance_new_activity activity;

   public FinanceUpperChartListener(Finance_new_activity financeActivity) {
      this.activity = financeActivity;
   }

   public void onNothingSelected() {
   }

   /**
    * The selected entry, index and highlight are not read; only the chart held by the activity is
    * touched.
    */
   public void onValueSelected(Entry selected, int index, Highlight detail) {
      this.activity.companyPieChart.getMarkerView();
   }
}
