package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceUpperChartListener implements d.f.b.a.i.d_2 {
   public final Finance_new_activity activity;

   public FinanceUpperChartListener(Finance_new_activity financeActivity) {
      this.activity = financeActivity;
   }

   public void a() {
   }

   /**
    * Only reads the upper chart's marker view; a selection changes no activity state.
    */
   public void a(d.f.b.a.e.h_2 selected, int index, d.f.b.a.g.c_2 detail) {
      this.activity.upperChart.getMarkerView();
   }
}
