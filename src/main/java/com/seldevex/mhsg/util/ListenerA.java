/*
 * Callback that passes an average and a rank, both as strings.
 */
package com.seldevex.mhsg.util;

/**
 * 获取选中的状态
 * 
 */
public interface ListenerA {

	public void getData(String avg, String rank);
}
