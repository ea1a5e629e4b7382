// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/** One slice per entry of the first data set, clockwise from the top, with a hole in the middle. */
public class PieChart extends Chart<PieData> {
    private String centerText;
    private boolean drawSliceText = true;
    private boolean holeColorTransparent;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public String getCenterText() {
        return centerText;
    }

    /** Whether each slice shows its x label. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setHoleColorTransparent(boolean enable) {
        holeColorTransparent = enable;
    }

    private PieDataSet set() {
        return data.getDataSetByIndex(0);
    }

    private void prepare() {
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight()) / 2f;
        float r = Math.max(1f, Math.min(cx, cy) - dp(8f) - dp(set().getSelectionShift()));
        circle.set(cx - r, cy - r, cx + r, cy + r);
    }

    /** Sweep in degrees of each entry, in entry order. */
    private float sweep(Entry e) {
        float sum = set().getYValueSum();
        return sum == 0 ? 0 : Math.abs(e.getVal()) / sum * 360f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        prepare();
        PieDataSet set = set();
        List<Entry> entries = set.getYVals();
        List<String> labels = data.getXVals();
        float r = circle.width() / 2f;
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = sweep(e);
            double mid = Math.toRadians(angle + sweep / 2f);
            float shift = isSelected(e) ? dp(set.getSelectionShift()) : 0;
            RectF oval = new RectF(circle);
            oval.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            float tx = circle.centerX() + (float) Math.cos(mid) * r * 0.75f;
            float ty = circle.centerY() + (float) Math.sin(mid) * r * 0.75f;
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (set.isDrawValuesEnabled()) {
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextSize(set.getValueTextSize());
                canvas.drawText(formatValue(set, e.getVal()), tx, ty, textPaint);
                textPaint.setTextSize(dp(10f));
            }
            if (drawSliceText && e.getXIndex() < labels.size()) {
                textPaint.setColor(Color.WHITE);
                canvas.drawText(labels.get(e.getXIndex()), tx, ty + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }
        // Only the hole is drawn here, at half the radius; MPAndroidChart also draws a translucent
        // ring around it, out to 55 percent of the radius, by default.
        if (!holeColorTransparent) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(circle.centerX(), circle.centerY(), r * 0.5f, paint);
        }
        if (centerText != null) {
            textPaint.setColor(holeColorTransparent ? Color.WHITE : Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.split("\n");
            float y = circle.centerY() - (lines.length - 1) * textPaint.getTextSize() / 2f;
            for (String line : lines) {
                canvas.drawText(line.trim(), circle.centerX(), y, textPaint);
                y += textPaint.getTextSize();
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private boolean isSelected(Entry e) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h.getXIndex() == e.getXIndex()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        List<String> xVals = data.getXVals();
        for (int i = 0; i < xVals.size(); i++) {
            labels.add(xVals.get(i));
            colors.add(set().getColor(i));
        }
    }

    /** The slice under the tap, from its angle clockwise from the top. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        prepare();
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        if (Math.hypot(dx, dy) > circle.width() / 2f) {
            return null;
        }
        // The pie never turns here, so taps are measured clockwise from the top to match the fixed
        // start at 270 degrees; MPAndroidChart lets a drag rotate the pie by default.
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90f + 360f) % 360f);
        float start = 0;
        for (Entry e : set().getYVals()) {
            float sweep = sweep(e);
            if (angle >= start && angle < start + sweep) {
                return new Highlight(e.getXIndex(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        prepare();
        float angle = 270f;
        for (Entry other : set().getYVals()) {
            if (other == e) {
                break;
            }
            angle += sweep(other);
        }
        double mid = Math.toRadians(angle + sweep(e) / 2f);
        float r = circle.width() / 2f * 0.75f;
        return new float[]{circle.centerX() + (float) Math.cos(mid) * r, circle.centerY() + (float) Math.sin(mid) * r};
    }
}
