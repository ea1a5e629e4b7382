/*
 * MarkerView subclass from MPAndroidChart. The constructor finds the text view in the given
 * layout, refreshContent fills it for each highlighted entry, and the two offsets place it
 * relative to the point.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

import com.cyvitia.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * Marker of a report value graph: shows the tapped point's value above it.
 */
public class ChartMarkerView extends MarkerView {

    public TextView valueText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout must contain a view with id tvContent, or valueText is null and
        // refreshContent fails.
        valueText = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Groups thousands and keeps at most two decimals, so 1234.567 shows as "1,234.57" and 5.0
        // as "5".
        valueText.setText(new DecimalFormat("###,###,###.##").format(e.getVal()));
    }

    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
