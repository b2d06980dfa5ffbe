// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.x), which the package registry does not serve.
// This is NOT the real library: a plain View that keeps its PieData and draws the slices as filled arcs with
// their formatted values; no animation, hole, legend, description, rotation or touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private PieData data;
    private boolean usePercentValues;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // the pie fills the view
    }

    public void setDrawHoleEnabled(boolean enabled) {
        // no hole is drawn
    }

    public void setTransparentCircleColor(int color) {
        // no transparent circle is drawn
    }

    public void setTransparentCircleAlpha(int alpha) {
        // no transparent circle is drawn
    }

    public void setTransparentCircleRadius(float radius) {
        // no transparent circle is drawn
    }

    public void setDrawCenterText(boolean enabled) {
        // no center text is drawn
    }

    public void setRotationEnabled(boolean enabled) {
        // the chart never rotates
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        // taps are ignored
    }

    public void setEntryLabelColor(int color) {
        // entry labels are not drawn, only values
    }

    public void setEntryLabelTextSize(float size) {
        // entry labels are not drawn, only values
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void highlightValues(Object[] highlights) {
        // slices are never highlighted
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) return;
        List<PieEntry> entries = data.getDataSet().getEntries();
        List<Integer> colors = data.getDataSet().getColors();
        float total = 0;
        for (PieEntry entry : entries) total += entry.getY();
        if (total <= 0) return;

        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getY() / total * 360f;
            slicePaint.setColor(colors.isEmpty() ? 0xFF888888 : colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, slicePaint);

            float value = usePercentValues ? entry.getY() / total * 100f : entry.getY();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value, entry, 0, viewPortHandler)
                    : String.valueOf(value);
            double middle = Math.toRadians(start + sweep / 2f);
            canvas.drawText(text, cx + (float) Math.cos(middle) * radius * 0.6f,
                    cy + (float) Math.sin(middle) * radius * 0.6f, textPaint);
            start += sweep;
        }
    }
}
