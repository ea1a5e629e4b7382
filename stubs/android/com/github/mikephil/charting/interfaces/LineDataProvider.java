// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.LineData;

/** The chart that draws line data (handed to a FillFormatter). */
public interface LineDataProvider {
    LineData getLineData();
}
