// Stand-in for achartengine's line chart: only its type name, used in a combined chart's types.
package org.achartengine.chart;

public class LineChart {
    public static final String TYPE = "Line";
}
