/*
 * Mutable holder with no logic that groups one custom entry's image, label and click action.
 */
package com.seldevex.mhsg.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	
	public Bitmap logo;          // logo的Bitmap对象
	public String label;         // logo的文字
	public View.OnClickListener listener;  // logo的点击事件
}
