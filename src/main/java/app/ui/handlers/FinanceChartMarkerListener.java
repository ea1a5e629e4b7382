package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceChartMarkerListener implements d.f.b.a.i.d_2 {
    private final Finance_new_activity activity;

    public FinanceChartMarkerListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.f.b.a.e.h_2 e, int dataSetIndex, d.f.b.a.g.c_2 h) {
        // Only reads revenuePieChart's marker view; the no-argument callback below has no body.
        activity.revenuePieChart.getMarkerView();
    }

    @Override
    public void a() {
    }
}
