// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

/** A chart on x and y axes: one slot per x value, values scaled between the data's min and max. */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    protected final RectF content = new RectF();
    private float yMin;
    private float yMax;
    private int xCount;
    private final DecimalFormat axisFormat = new DecimalFormat("###,###,##0.##");

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /** Kept only: the plain chart always shows all values. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** Kept only: the plain chart always shows all values. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /** Works out the plot area and the value range from the data. */
    private void prepare() {
        float text = textPaint.getTextSize();
        yMin = Math.min(0f, data.getYMin());
        // There is no headroom here, so the largest value reaches the top edge of the plot;
        // MPAndroidChart's y axis leaves ten percent of space above it by default.
        yMax = Math.max(data.getYMax(), yMin + 1f);
        xCount = data.getXValCount();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        xCount = Math.max(xCount, 1);
        float labelWidth = textPaint.measureText(axisFormat.format(yMax)) + dp(4f);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? text + dp(4f) : 0;
        content.set(dp(8f) + (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? labelWidth : 0),
                dp(8f) + (bottom ? 0 : xLabels),
                getWidth() - dp(8f) - (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? labelWidth : 0),
                getHeight() - dp(8f) - legendHeight() - (bottom ? xLabels : 0));
    }

    protected float xSlot() {
        return content.width() / xCount;
    }

    protected float xPos(int xIndex) {
        return content.left + (xIndex + 0.5f) * xSlot();
    }

    protected float yPos(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        prepare();
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(dp(1f));
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < xCount; i++) {
                canvas.drawLine(xPos(i), content.top, xPos(i), content.bottom, paint);
            }
        }
        boolean yGrid = axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()
                || axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled();
        // There are always five evenly split values from min to max here, whatever the axes are
        // set to; MPAndroidChart picks rounded steps for its labels and grid lines.
        for (int step = 0; step <= 4; step++) {
            float value = yMin + (yMax - yMin) * step / 4f;
            float y = yPos(value);
            if (yGrid) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            drawYLabel(canvas, axisLeft, value, y, content.left - dp(2f), Paint.Align.RIGHT);
            drawYLabel(canvas, axisRight, value, y, content.right + dp(2f), Paint.Align.LEFT);
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        drawAxisLine(canvas, xAxis, content.left, bottom ? content.bottom : content.top, content.right,
                bottom ? content.bottom : content.top);
        drawAxisLine(canvas, axisLeft, content.left, content.top, content.left, content.bottom);
        drawAxisLine(canvas, axisRight, content.right, content.top, content.right, content.bottom);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            List<String> labels = data.getXVals();
            float y = bottom ? content.bottom + textPaint.getTextSize() + dp(2f) : content.top - dp(4f);
            // Every x label is drawn here, even where they overlap, whereas MPAndroidChart skips
            // labels to make them fit.
            for (int i = 0; i < labels.size(); i++) {
                canvas.drawText(labels.get(i), xPos(i), y, textPaint);
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, content.bottom);
        drawSeries(canvas);
        canvas.restore();
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float value, float y, float x, Paint.Align align) {
        if (axis.isEnabled() && axis.isDrawLabelsEnabled()) {
            textPaint.setColor(axis.getTextColor());
            textPaint.setTextAlign(align);
            canvas.drawText(axisFormat.format(value), x, y + textPaint.getTextSize() / 3f, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawAxisLine(Canvas canvas, com.github.mikephil.charting.components.AxisBase axis,
                              float x1, float y1, float x2, float y2) {
        if (axis.isEnabled() && axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    /** Draws the bars or lines (and their values) inside the plot area. */
    protected abstract void drawSeries(Canvas canvas);

    protected boolean isHighlighted(int dataSetIndex, int xIndex) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h.getDataSetIndex() == dataSetIndex && h.getXIndex() == xIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The x slot under the tap, and of the data sets there the one whose value lies nearest. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        prepare();
        if (x < content.left || x > content.right) {
            return null;
        }
        int xIndex = Math.min(xCount - 1, (int) ((x - content.left) / xSlot()));
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            // With grouped bars, the data set is chosen here by how near its height is to the tap;
            // MPAndroidChart picks the bar that lies under the tap horizontally.
            Entry e = data.getDataSetByIndex(i).getEntryForXIndex(xIndex);
            if (e != null && Math.abs(yPos(e.getVal()) - y) < bestDistance) {
                bestDistance = Math.abs(yPos(e.getVal()) - y);
                best = new Highlight(xIndex, i);
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        prepare();
        return new float[]{xPos(e.getXIndex()), yPos(e.getVal())};
    }
}
