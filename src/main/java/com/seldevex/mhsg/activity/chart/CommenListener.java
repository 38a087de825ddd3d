/*
 * Callback pair: onSuccess receives a string result, and onFailed reports a failure without
 * details.
 */
package com.seldevex.mhsg.activity.chart;

public interface CommenListener {
    void onSuccess(String s);
    void onFailed();
}
