// Stand-in for achartengine's bar chart: only its type name, used in a combined chart's types.
package org.achartengine.chart;

public class BarChart {
    public static final String TYPE = "Bar";
}
