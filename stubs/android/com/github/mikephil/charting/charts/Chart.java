// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it holds
// the data the code gives it and draws plainly. Written from the app's calls; only the members it uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A view that keeps its chart data, settings and listener. A tap selects the value under it: the
 * listener is told and the marker view, if any, is drawn there.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    private String description = "Description";
    private boolean touchEnabled = true;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;
    private final Legend legend = new Legend();
    protected Highlight[] highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.#");

    public Chart(Context context) {
        super(context);
        textPaint.setTextSize(dp(10f));
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(dp(10f));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String desc) {
        description = desc;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Marks these values as selected; null clears the selection. The listener is not told. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /** No animation here: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Call after changing the data the chart holds; it is drawn again from it. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** The value under a tap at (x, y), or null where there is none. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker of a selected entry is drawn. */
    protected abstract float[] getMarkerPosition(Entry e, Highlight h);

    protected abstract void drawData(Canvas canvas);

    protected Entry getEntry(Highlight h) {
        DataSet<? extends Entry> set = data == null ? null : data.getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndex(h.getXIndex());
    }

    protected String formatValue(DataSet<? extends Entry> set, float value) {
        return set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(value)
                : valueFormat.format(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Here any touch that ends selects a value, even after a drag, and tapping the selected
        // value again keeps it selected and tells the listener again; MPAndroidChart selects on a
        // single tap and clears the selection when the same value is tapped twice.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Entry e = h == null ? null : getEntry(h);
            if (e == null) {
                highlighted = null;
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
            } else {
                highlighted = new Highlight[]{h};
                if (selectionListener != null) {
                    selectionListener.onValueSelected(e, h.getDataSetIndex(), h);
                }
            }
            invalidate();
        }
        return true;
    }

    /** Height kept free at the bottom for the legend. */
    protected float legendHeight() {
        return legend.isEnabled() ? textPaint.getTextSize() + dp(8f) : 0;
    }

    /** One legend item per data set; a pie has one per slice. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (data == null || data.getYValCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            // This text is drawn from the left edge here, whereas MPAndroidChart centres it in the
            // view.
            canvas.drawText("No chart data available.", dp(8f), getHeight() / 2f, textPaint);
            return;
        }
        drawData(canvas);
        float baseline = getHeight() - dp(4f);
        if (legend.isEnabled()) {
            List<String> labels = new ArrayList<String>();
            List<Integer> colors = new ArrayList<Integer>();
            collectLegend(labels, colors);
            float box = textPaint.getTextSize();
            float x = dp(4f);
            textPaint.setColor(legend.getTextColor());
            for (int i = 0; i < labels.size(); i++) {
                paint.setColor(colors.get(i));
                canvas.drawRect(x, baseline - box, x + box, baseline, paint);
                x += box + dp(3f);
                canvas.drawText(labels.get(i), x, baseline, textPaint);
                x += textPaint.measureText(labels.get(i)) + dp(8f);
            }
        }
        if (description != null && description.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4f), baseline - legendHeight(), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        if (markerView != null && highlighted != null) {
            for (Highlight h : highlighted) {
                Entry e = getEntry(h);
                if (e != null) {
                    markerView.refreshContent(e, h);
                    float[] pos = getMarkerPosition(e, h);
                    markerView.draw(canvas, pos[0], pos[1]);
                }
            }
        }
    }
}
