/*
 * Supplies an MPAndroidChart fill position that does not depend on the data. The fragment passed
 * to the constructor is ignored.
 */
package app.billing;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;

public class LabelOffsetFormatter implements FillFormatter {
    public LabelOffsetFormatter(FinanceRightFragment fragment) {
    }

    @Override
    public float getFillLinePosition(LineDataSet entry, LineDataProvider highlight) {
        return -10.0f;
    }
}
