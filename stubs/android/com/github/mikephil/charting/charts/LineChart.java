// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;

import java.util.List;

/** Lines through the entries, smoothed when cubic, filled down to the fill formatter's value. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float prevX = xPos(entries.get(0).getXIndex());
            float prevY = yPos(entries.get(0).getVal());
            line.moveTo(prevX, prevY);
            for (int i = 1; i < entries.size(); i++) {
                float x = xPos(entries.get(i).getXIndex());
                float y = yPos(entries.get(i).getVal());
                if (set.isDrawCubicEnabled()) {
                    // Both control points here lie level with their own end point, whereas
                    // MPAndroidChart aims them along the slope through the neighbouring entries.
                    float dx = (x - prevX) * set.getCubicIntensity();
                    line.cubicTo(prevX + dx, prevY, x - dx, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                float fillValue = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : 0f;
                Path fill = new Path(line);
                fill.lineTo(prevX, yPos(fillValue));
                fill.lineTo(xPos(entries.get(0).getXIndex()), yPos(fillValue));
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1.5f));
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                float x = xPos(e.getXIndex());
                float y = yPos(e.getVal());
                if (set.isDrawCirclesEnabled()) {
                    // Circles here take the line's colour and have no hole, whereas MPAndroidChart
                    // uses the set's circle colours and draws a hole by default.
                    canvas.drawCircle(x, y, dp(3f), paint);
                }
                if (isHighlighted(s, e.getXIndex())) {
                    // Only a vertical line in the line's colour is drawn here; by default
                    // MPAndroidChart draws both vertical and horizontal lines in the set's
                    // highlight colour.
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextSize(set.getValueTextSize());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(set, e.getVal()), x, y - dp(5f), textPaint);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(dp(10f));
                }
            }
        }
    }
}
