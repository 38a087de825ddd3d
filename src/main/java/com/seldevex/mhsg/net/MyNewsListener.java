/*
 * Single no-argument callback interface that carries no data.
 */
package com.seldevex.mhsg.net;

public interface MyNewsListener {
    void newsbacklistner();
}
