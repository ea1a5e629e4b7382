// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.formatter;

/** Turns a value into the text drawn beside it. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
