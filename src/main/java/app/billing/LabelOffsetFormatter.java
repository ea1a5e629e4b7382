package app.billing;

public class LabelOffsetFormatter implements d.f.b.a.f.e_2 {
    public LabelOffsetFormatter(FinanceRightFragment fragment) {
    }

    /**
     * Returns the same offset, -10, for every entry and ignores both arguments.
     */
    @Override
    public float a(d.f.b.a.e.j entry, d.f.b.a.h.d_2 highlight) {
        return -10.0f;
    }
}
