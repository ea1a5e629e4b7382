package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceLowerChartListener implements d.f.b.a.i.d_2 {
   public final Finance_new_activity activity;

   public FinanceLowerChartListener(Finance_new_activity financeActivity) {
      this.activity = financeActivity;
   }

   public void a() {
   }

   /**
    * Only reads the lower chart's marker view; a selection changes no activity state.
    */
   public void a(d.f.b.a.e.h_2 selected, int index, d.f.b.a.g.c_2 detail) {
      this.activity.lowerChart.getMarkerView();
   }
}
