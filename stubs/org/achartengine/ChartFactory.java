// Stand-in for achartengine's chart factory: a chart view over the dataset and renderer.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    /** types names each series' chart type, in dataset order; the stand-in draws none of them. */
    public static GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
                                                       XYMultipleSeriesRenderer renderer, String[] types) {
        return new GraphicalView(context, dataset, renderer);
    }
}
