// Stand-in for achartengine's chart view, a renderer, so a plain view that draws nothing. It keeps
// its dataset and renderer and maps the last touch to the data point nearest on the X axis.
package org.achartengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private float touchX = Float.NaN;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = event.getX();
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /** The point within half an X unit of the last touch, or null when there is none. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        int[] margins = renderer.getMargins();
        float plotWidth = getWidth() - margins[1] - margins[3];
        if (Float.isNaN(touchX) || plotWidth <= 0) {
            return null;
        }
        double min = renderer.getXAxisMin();
        double x = min + (touchX - margins[1]) / plotWidth * (renderer.getXAxisMax() - min);
        SeriesSelection best = null;
        double bestDistance = 0.5;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double distance = Math.abs(series.getX(i) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new SeriesSelection(i, series.getY(i));
                }
            }
        }
        return best;
    }
}
