// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.components;

/** The legend: a colour box and a label per data set (per slice on a pie). */
public class Legend extends ComponentBase {
}
