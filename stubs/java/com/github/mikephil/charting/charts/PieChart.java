// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which no registry serves: a plain
// View (no rendering) that takes the data and options it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

/**
 * Every setter here, setData included, discards its argument and nothing is drawn, whereas
 * MPAndroidChart's PieChart keeps the data and options and renders the slices.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setCenterText(CharSequence text) {
    }

    public void setCenterTextSize(float size) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    /**
     * No animation in the stand-in.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }
}
