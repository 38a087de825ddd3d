/*
 * Single-method callback that receives a share platform together with its ShareParams object.
 */
package com.seldevex.mhsg.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
		
}
