// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Bars in solid colours; a stacked entry is one bar with a block per value. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawHighlightArrow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A grey bar the full height of the plot behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** An arrow above the selected bar. */
    public void setDrawHighlightArrow(boolean enabled) {
        drawHighlightArrow = enabled;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        int sets = data.getDataSetCount();
        float width = xSlot() * 0.8f / sets;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (BarEntry e : set.getYVals()) {
                float left = xPos(e.getXIndex()) - xSlot() * 0.4f + s * width;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, left + width, content.bottom, paint);
                }
                float[] vals = e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
                float base = 0;
                for (int k = 0; k < vals.length; k++) {
                    paint.setColor(set.getColor(k));
                    canvas.drawRect(left, yPos(base + vals[k]), left + width, yPos(base), paint);
                    base += vals[k];
                }
                if (isHighlighted(s, e.getXIndex())) {
                    // The darkening here is a fixed translucent black, whereas MPAndroidChart
                    // shades a selected bar with the data set's own highlight colour and alpha.
                    paint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(left, yPos(e.getVal()), left + width, yPos(0), paint);
                    if (drawHighlightArrow) {
                        Path arrow = new Path();
                        float mid = left + width / 2f;
                        float top = yPos(e.getVal()) - dp(2f);
                        arrow.moveTo(mid, top);
                        arrow.lineTo(mid - dp(5f), top - dp(6f));
                        arrow.lineTo(mid + dp(5f), top - dp(6f));
                        arrow.close();
                        canvas.drawPath(arrow, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextSize(set.getValueTextSize());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(set, e.getVal()), left + width / 2f, yPos(e.getVal()) - dp(3f), textPaint);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(dp(10f));
                }
            }
        }
    }
}
