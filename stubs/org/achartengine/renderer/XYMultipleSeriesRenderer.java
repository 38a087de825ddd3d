// Stand-in for achartengine's chart renderer. It keeps what maps a touch to the data (the X range
// and the side margins) and the series renderers; the stand-in draws nothing, so the other style
// settings are accepted and not kept.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    /**
     * Only HORIZONTAL here; achartengine also has VERTICAL.
     */
    public enum Orientation {
        HORIZONTAL
    }

    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    /**
     * Never set, the X range and the margins below stay 0 here; achartengine fits an unset X range
     * to the data and starts with nonzero margins.
     */
    private double xAxisMin, xAxisMax;
    /** Top, left, bottom and right, in pixels. */
    private int[] margins = {0, 0, 0, 0};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setOrientation(Orientation orientation) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setMarginsColor(int color) {
    }

    public void setPointSize(float size) {
    }

    public void setYAxisMin(double min) {
    }

    public void setYAxisMax(double max) {
    }

    public void setYLabels(int count) {
    }

    public void clearYTextLabels() {
    }

    public void setPanLimits(double[] limits) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsVerticalPadding(float padding) {
    }

    public void setYLabelsAngle(float angle) {
    }

    public void setXLabelsPadding(float padding) {
    }

    public void setShowAxes(boolean show) {
    }

    public void setXLabels(int count) {
    }

    public void clearXTextLabels() {
    }

    public void addXTextLabel(double x, String text) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setExternalZoomEnabled(boolean enabled) {
    }
}
