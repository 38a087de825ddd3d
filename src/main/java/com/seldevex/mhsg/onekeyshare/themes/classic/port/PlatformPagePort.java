/*
 * Portrait variant of the classic platform page. It requests portrait orientation before the base
 * onCreate runs and builds its list with the portrait adapter over this page.
 */
package com.seldevex.mhsg.onekeyshare.themes.classic.port;

import com.seldevex.mhsg.onekeyshare.OnekeyShareThemeImpl;
import com.seldevex.mhsg.onekeyshare.themes.classic.PlatformPage;
import com.seldevex.mhsg.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage{

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformList) {
		return new PlatformPageAdapterPort(this, platformList);
	}

}
