// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.data;

/** A bar made of stacked values; its value is their sum. */
public class BarEntry extends Entry {
    private final float[] vals;

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        this.vals = vals;
    }

    private static float sum(float[] vals) {
        float total = 0;
        for (float v : vals) {
            total += v;
        }
        return total;
    }

    public float[] getVals() {
        return vals;
    }
}
