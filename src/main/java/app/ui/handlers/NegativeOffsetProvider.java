/*
 * Supplies a fixed fill baseline for MPAndroidChart line data sets: the area under a line is
 * filled down to y = -10 for every data set and provider passed in.
 */
package app.ui.handlers;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;

public class NegativeOffsetProvider implements FillFormatter {
    public final Finance_new_activity activity;

    @Override
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
        return -10;
    }

    public NegativeOffsetProvider(Finance_new_activity activity) {
        this.activity = activity;
    }
}
