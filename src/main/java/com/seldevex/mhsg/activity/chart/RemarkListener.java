/*
 * Two callbacks keyed by a row position, setRemark and getRemark, for a host class to implement.
 */
package com.seldevex.mhsg.activity.chart;

public interface RemarkListener {
    void setRemark(int position);
    void getRemark(int position);
}
