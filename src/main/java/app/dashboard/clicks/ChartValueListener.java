package app.dashboard.clicks;

/**
 * Both callbacks ignore their arguments. One does nothing, and the other only reads revenueChart's
 * marker view.
 */
public class ChartValueListener implements d.f.b.a.i.d_2 {
    public final FinanceMultiCentreFragment owner;

    @Override
    public void a() {
    }

    @Override
    public void a(d.f.b.a.e.h_2 entry, int i, d.f.b.a.g.c_2 highlight) {
        owner.revenueChart.getMarkerView();
    }

    public ChartValueListener(FinanceMultiCentreFragment owner) {
        this.owner = owner;
    }
}
