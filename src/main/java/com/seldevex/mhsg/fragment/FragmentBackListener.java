/*
 * Callback a fragment implements to handle a back action.
 */
package com.seldevex.mhsg.fragment;

/**fragment实现返回监听
 */

public interface FragmentBackListener {
    void onBackForward();
}
