// Stand-in for achartengine's series renderer. The stand-in draws nothing, so the style
// settings are accepted and not kept.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public void setColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setChartValuesTextSize(float size) {
    }

    public void setPointStyle(PointStyle style) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setDisplayChartValuesDistance(int distance) {
    }

    public void setChartValuesSpacing(float spacing) {
    }

    public void setDisplayBoundingPoints(boolean display) {
    }

    public void setPointStrokeWidth(float width) {
    }

    public void setShowLegendItem(boolean show) {
    }
}
